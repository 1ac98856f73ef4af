/*
 * Lists the ring files kept in the app's folder on external storage, opens PlayerActivity when a
 * row is tapped and deletes a file after a long press and confirmation. onCreate builds the folder
 * path, reads the file list once and binds it to the ListView through AlbumAdapter, whose rows
 * take title, duration and size from a media store entry with the same path. The list is shared by
 * the adapter, the delete dialog and the player intent, so a row's position is also its index in
 * the list. The cursor is opened lazily by getView and closed in onPause, and deletions redraw the
 * rows through a message to the handler.
 */
package com.welriDex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.rw.utils.Definition;
import com.rw.utils.DialogUtil;
import com.rw.utils.RingFilter;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "AlbumActivity";
	private ListView listView;
	private AlbumAdapter adapter;
	/**
	 * Audio query over external storage, shared by every getView call; null means the next bound
	 * row runs the query again.
	 */
	private Cursor cursor;
	private ArrayList<String> list;
	/**
	 * Folder path ending in a separator, built once in onCreate.
	 */
	private StringBuilder sbRoot;
	/**
	 * Created in onCreate on the main thread, so message 0 refreshes the adapter on that thread.
	 */
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_list);
		// Requires that this activity run inside a parent activity, since getParent() is used
		// without a null check.
		getParent().setTitle(R.string.title_all_song);
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
		// Gives <external storage>/RingWall/<package name>/ plus a version folder when the version
		// string is not empty; with version 1.2 the path ends in /1.2/.
		sbRoot = new StringBuilder();
		sbRoot.append(Environment.getExternalStorageDirectory())
			  .append(File.separator).append("RingWall").append(File.separator)
			  .append(this.getPackageName()).append(File.separator);
		String strVersion = Definition.getAppVersion(getApplicationContext());
		if(strVersion.length() > 0) sbRoot.append(strVersion).append(File.separator);
			// mkdirs also creates missing parent folders; if the folder still does not exist,
			// listFiles returns null and the list starts empty.
			if(!new File(sbRoot.toString()).exists()) new File(sbRoot.toString()).mkdirs();
		// Read only here; onResume does not reload it, so files added later show only after the
		// activity is created again.
		this.list = getRingList(sbRoot.toString());
			
		Log.i(TAG, "list.size="+this.list.size());	
		
		adapter = new AlbumAdapter();	
			this.listView = findViewById(R.id.album_list);
			this.listView.setAdapter(adapter);
			this.listView.setOnItemClickListener(this);
			this.listView.setOnItemLongClickListener(this);
		
		// The banner is created in code and appended to ad_layout before its request is loaded.
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = findViewById(R.id.ad_layout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	}	
	
	@Override
	protected void onPause() {
		// Because the cursor is closed here, the first row bound after the pause queries the media
		// store again and sees entries changed meanwhile.
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Returns the absolute paths of the files RingFilter accepts, in whatever order listFiles
	 * yields them, or none when the folder cannot be listed.
	 */
	private ArrayList<String> getRingList(String strDir){
		ArrayList<String> list = new ArrayList<String>();
		File fDir = new File(strDir);
		File[] flists = fDir.listFiles(new RingFilter());
		for(int index = 0; flists != null && index < flists.length; index++)
			list.add(flists[index].getAbsolutePath());
		
		return list;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		AlertDialog.Builder b = new AlertDialog.Builder(AlbumActivity.this)	
		.setTitle(R.string.alert_del_title)
		.setMessage(R.string.alert_del_msg)
		.setIcon(R.drawable.ic_launcher);
		b.setPositiveButton(R.string.alert_del_ok_btn,
			new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The captured position is checked against the list at click time, so a position
				// that no longer indexes the list deletes nothing.
				if(list != null && position >= 0 && position < list.size()){
					String strFile = list.get(position);
					Log.i(TAG, "DELETE: name="+strFile);
					File fRing = new File(strFile);
					if(fRing.exists()){
						// After deleting, the scanner is asked to scan the deleted file so the media
						// store drops its entry.
						fRing.delete();
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						scanIntent.setData(Uri.fromFile(fRing));
						sendBroadcast(scanIntent);				
					}
					// The entry is removed even when the file was already gone, so the row
					// disappears either way and later rows shift up by one.
					list.remove(position);
					// Message 0 makes the handler call notifyDataSetChanged, redrawing the rows
					// from the shortened list.
					handler.sendEmptyMessage(0);
				}
			}
		}).setNegativeButton(R.string.alert_del_cancel_btn,
			new AlertDialog.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
				}		
		}).show();
		
		// Returning true consumes the long press, so onItemClick does not also open the player.
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PlayerActivity.class);
		// The player gets the row index and the full path list; rows and list share one order, so
		// cur_pos indexes the tapped file.
		intent.putExtra("cur_pos", position);
		intent.putExtra("list", this.list);
		startActivity(intent);	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bClose = true;
		
		// Back always opens the quit dialog and returns true, so the key does not finish the
		// activity; other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{		
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				 DialogUtil.quitSystem(this);
				 bClose = true;
			}
			else{
				bClose = super.onKeyDown(keyCode, event);
			}	
		}
		else{
			bClose = super.onKeyDown(keyCode, event);
		}
		
		return bClose;
	}

	/**
	 * Reads the activity's list directly; getCount treats a null list as empty.
	 */
	public class AlbumAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		
		@Override
		public int getCount() {
			return (list != null) ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (list != null && position >= 0 && position < list.size()) ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they shift after a deletion.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				if(inflater == null)
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.album_item, null);			
				holder.tv_title = convertView.findViewById(R.id.tv_title);
				holder.tv_time = convertView.findViewById(R.id.tv_time);
				holder.tv_filesize = convertView.findViewById(R.id.tv_filesize);
				// The holder rides in the view's tag, so a recycled row reuses its three TextViews
				// without another findViewById.
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder)convertView.getTag();
			
			String strFile = list.get(position);
			Log.i(TAG, "position="+position+", file="+strFile);
			// Starts from the file's name with no time or size, so a recycled row keeps nothing of
			// an earlier file when the media store has no entry for this one.
			holder.tv_title.setText(new File(strFile).getName());
			holder.tv_time.setText("");
			holder.tv_filesize.setText("");

			if(cursor == null){
				String[] cols = new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA};
				// Only the four columns read below are fetched, ordered by TITLE_KEY; a null
				// result leaves the row with just its file name.
				cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, null, null, MediaStore.Audio.Media.TITLE_KEY);
			}
			
			if(cursor != null){
				// Rewinds the shared cursor so every row scans from the first entry, which means
				// each bound row walks the whole query.
				if (!cursor.isBeforeFirst())
					cursor.moveToPosition(-1);
				
				// Look up the media store entry for this file
				while(cursor.moveToNext()) {
					String strData = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					Log.i(TAG, "Data="+strData);
					// Paths are matched case-insensitively.
					if (strData.equalsIgnoreCase(strFile)) {
						// DURATION is the media store's length in milliseconds, passed as an int
						// to FormatTime.
						final int time = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
						final String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
						final long filesize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
						Log.i(TAG, "tile="+title+", size="+Definition.FormatFileSize(filesize)+", time="+Definition.FormatTime(time));
		
						holder.tv_title.setText(title);
						holder.tv_time.setText(getText(R.string.item_times)+" "+Definition.FormatTime(time));
						holder.tv_filesize.setText(getText(R.string.item_length)+" "+Definition.FormatFileSize(filesize));
						// The first matching entry wins; the cursor stays on it until the next row
						// rewinds it.
						break;
					}	
				}// end of while
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Caches the three TextViews of an album_item row.
	 */
	class ViewHolder{
		TextView tv_title;
		TextView tv_time;
		TextView tv_filesize;
	}
}
