/*
 * Lists the ring files in the app's Downloaded folder on external storage, newest first, opens
 * PlayerActivity on a tap and deletes a file after a long press and confirmation. The path list is
 * built by getRingList, sorted with TimeSort and shown through DownloadAdapter, which fills each
 * row from the file itself and then from a matching media store entry if one exists. Every
 * onResume after the first rebuilds and re-sorts the list, so files added while the activity was
 * hidden appear on return. The media store cursor is opened lazily by getView and closed in
 * onStop, and deletions and reloads redraw the rows by sending message 0 to the handler.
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
import java.util.Collections;
import java.util.Comparator;

public class DownloadedActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "DownloadedActivity";
	private ArrayList<String> list;
	private DownloadAdapter adapter;
	private ListView listView;
	private StringBuilder sbRoot;
	private Handler handler;
	/**
	 * Audio query shared by every getView call; it is closed in onStop, and null means the next
	 * bound row queries again.
	 */
	private Cursor cursor;
	/**
	 * True until the first onResume, which skips the reload because onCreate has just built the
	 * list.
	 */
	private boolean bFirst = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		// getParent() must return the hosting activity, since it is used without a null check.
		getParent().setTitle(R.string.down_view_title);	
		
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

		// Gives <external storage>/RingWall/<package name>/Downloaded/, with no version folder.
		sbRoot = new StringBuilder();
		sbRoot.append(Environment.getExternalStorageDirectory())
			  .append(File.separator).append("RingWall").append(File.separator)
			  .append(this.getPackageName()).append(File.separator)
			  .append("Downloaded").append(File.separator);
		
		// If the folder cannot be made, listFiles returns null and the list starts empty.
		if(!new File(sbRoot.toString()).exists()) new File(sbRoot.toString()).mkdirs();
			
		this.list = getRingList(sbRoot.toString());
		Log.i(TAG, "list.size="+this.list.size());
		// Sorting happens before the adapter is bound, so list order, row order and cur_pos
		// indexes all agree.
		Collections.sort(list, new TimeSort());
		
		adapter = new DownloadAdapter();
		
		this.listView = findViewById(R.id.album_list);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnItemLongClickListener(this);
		
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = findViewById(R.id.ad_layout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	}
	
	/**
	 * Empties the current list and sets the field to null before listing, so the adapter counts
	 * zero rows until the caller stores the result; synchronized keeps two calls on this activity
	 * from overlapping.
	 */
	private synchronized ArrayList<String> getRingList(String strDir){
		if(this.list != null){
			this.list.clear();
			this.list = null;
		}
		ArrayList<String> mylist = new ArrayList<String>();
		File fDir = new File(strDir);
		File[] flists = fDir.listFiles(new RingFilter());
		// A null from listFiles ends the loop at once, giving an empty list.
		for(int index = 0; flists != null && index < flists.length; index++) mylist.add(flists[index].getAbsolutePath());
		
		Log.i(TAG, "GET rings = "+mylist.size());
		return mylist;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		AlertDialog.Builder b = new AlertDialog.Builder(DownloadedActivity.this)	
		.setTitle(R.string.alert_del_title)
		.setMessage(R.string.alert_del_msg)
		.setIcon(R.drawable.ic_launcher);
		b.setPositiveButton(R.string.alert_del_ok_btn,
			new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Checked at click time, so a position that no longer indexes the list deletes
				// nothing.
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
					// Removed whether or not the file existed; later rows shift up by one,
					// matching the redrawn list.
					list.remove(position);
					// Message 0 makes the handler call notifyDataSetChanged.
					handler.sendEmptyMessage(0);
				}
			}
		}).setNegativeButton(R.string.alert_del_cancel_btn,
			new AlertDialog.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
				}		
		}).show();
		
		// True consumes the long press, so the player does not also open.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PlayerActivity.class);
		intent.putExtra("cur_pos", position);
		// The list is sent in its sorted order, so cur_pos names the row the user tapped.
		intent.putExtra("list", this.list);
		startActivity(intent);
	}
	
	class ViewHolder{
		TextView tv_title;
		TextView tv_time;
		TextView tv_filesize;
	}
	
	@Override
	protected void onStop() {
		// Closed when the activity stops rather than on pause, so the next row bound after a
		// return queries the media store again.
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		// Reload the list on every resume except the first one
		if(bFirst){
			bFirst = false;
		}
		else{
			// The fresh list is sorted before the refresh message is sent, so the redrawn rows use
			// the sorted order.
			this.list = getRingList(sbRoot.toString());
			Collections.sort(list, new TimeSort());
			// Queued, so notifyDataSetChanged runs after onResume returns.
			handler.sendEmptyMessage(0);
		}
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bExit = true;
		
		// Back always opens the quit dialog and returns true, keeping the activity open behind it;
		// other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				 DialogUtil.quitSystem(DownloadedActivity.this);
				 bExit = true;
			}
			else
			{
				bExit = super.onKeyDown(keyCode, event);
			}	
		}
		else{
			bExit = super.onKeyDown(keyCode, event);
		}
		
		return bExit;
	}
	
	// Newest files first
	class TimeSort implements Comparator<String>{
		@Override
		public int compare(String file1, String file2) {
			// Compares lastModified with the arguments swapped, newest first: times 2000 for file1
			// and 1000 for file2 give Long.compare(1000, 2000) = -1, so file1 comes first. If
			// either file is missing the result is 1, placing file1 after file2.
			File f1 = new File(file1);
			File f2 = new File(file2);
			if(f1.exists() && f2.exists())
				return Long.compare(f2.lastModified(), f1.lastModified());
			else
				return 1;
		}

	}
	
	class DownloadAdapter extends BaseAdapter{		
		private LayoutInflater inflater = null;
		
		@Override
		public int getCount() {
			// A null list, as between getRingList clearing it and the caller storing the result,
			// counts as empty.
			return (list != null) ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (list != null && position >= 0 && position < list.size()) ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change after deletes and reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				if(this.inflater == null) this.inflater = (LayoutInflater)DownloadedActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				holder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.album_item, null);
				holder.tv_title = convertView.findViewById(R.id.tv_title);
				holder.tv_time = convertView.findViewById(R.id.tv_time);
				holder.tv_filesize = convertView.findViewById(R.id.tv_filesize);
				// The holder is kept in the tag so recycled rows skip findViewById.
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			String strFile = list.get(position);
			Log.i(TAG, "position="+position+", file="+strFile);
			final File file = new File(strFile);
			// Clears the row, so a recycled row keeps nothing of an earlier file, then fills the title
			// and size from the file itself. A matching media store entry below replaces them and adds
			// the duration.
			holder.tv_title.setText("");
			holder.tv_time.setText("");
			holder.tv_filesize.setText("");
			// Without a media store match the row shows the item_title label with the file name
			// and the size from file.length(), and no duration.
			if(file.exists()){
				holder.tv_title.setText(getText(R.string.item_title)+" "+file.getName());
				holder.tv_filesize.setText(getText(R.string.item_length)+" "+Definition.FormatFileSize(file.length()));
			}
			
			if(cursor == null){
				final String[] cols = new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA};
				// Fetches only the four columns read below, sorted by TITLE_KEY; a null result
				// leaves the file-based text in place.
				cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, null, null, MediaStore.Audio.Media.TITLE_KEY);
			}
			if(cursor != null){
				// Rewinds the shared cursor so each row scans the whole query from the first
				// entry.
				if (!cursor.isBeforeFirst())
					cursor.moveToPosition(-1);
				
				// Look up the media store entry for this file
				while(cursor.moveToNext()) {
					String strData = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					Log.i(TAG, "Data="+strData);
					// Paths are compared ignoring case, so /sdcard/A.mp3 matches /SDCARD/a.mp3.
					if (strData.equalsIgnoreCase(strFile)) {
						final int time = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
						final String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
						final long filesize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
						Log.i(TAG, "tile="+title+", size="+Definition.FormatFileSize(filesize)+", time="+Definition.FormatTime(time));
		
						// The media store title replaces the label-and-name text without the
						// item_title prefix, and its SIZE replaces the file length.
						holder.tv_title.setText(title);
						holder.tv_time.setText(getText(R.string.item_times)+" "+Definition.FormatTime(time));
						holder.tv_filesize.setText(getText(R.string.item_length)+" "+Definition.FormatFileSize(filesize));
						// Stops at the first match; the next row rewinds the cursor.
						break;
					}	
				}// end of while
			}
			
			return convertView;
		}
		 
	}
}
