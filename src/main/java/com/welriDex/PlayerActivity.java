/*
 * Plays audio files from a list of paths passed in the starting Intent, reusing one MediaPlayer
 * for every track and releasing it in onDestroy. Each click asks play for the neighbouring index,
 * and play refuses any index outside the list.
 */
package com.welriDex;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the entry at "cur_pos" of the "list" extra. Previous and Next play the neighbouring entries
 * while they stay inside the list.
 */
public class PlayerActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "PlayerActivity";
	private ArrayList<String> list;
	private int curPos;
	private TextView tvName;
	private MediaPlayer player;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		this.list = (ArrayList<String>)getIntent().getSerializableExtra("list");
		this.tvName = findViewById(R.id.tv_name);
		findViewById(R.id.btn_prev).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		player = new MediaPlayer();
		play(getIntent().getIntExtra("cur_pos", 0));
	}

	private void play(int position){
		// A refused index changes nothing, such as 3 in a three-entry list: the current track
		// keeps playing and curPos stays as it was.
		if(list == null || position < 0 || position >= list.size()) return;
		curPos = position;
		String strFile = list.get(position);
		tvName.setText(new File(strFile).getName());
		try{
			// reset returns the player to its idle state, which setDataSource needs after an
			// earlier track.
			player.reset();
			player.setDataSource(strFile);
			player.prepare();
			player.start();
		}
		catch(IOException e){
			Log.e(TAG, "cannot play "+strFile, e);
		}
	}

	@Override
	public void onClick(View view) {
		// Any button other than Next counts as Previous.
		play(view.getId() == R.id.btn_next ? curPos + 1 : curPos - 1);
	}

	@Override
	protected void onDestroy() {
		player.release();
		super.onDestroy();
	}
}
