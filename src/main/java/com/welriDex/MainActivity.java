/*
 * Sets up the launcher as a TabActivity whose two tabs each start a list activity from an Intent.
 * The first tab added, the album list, is the one shown at start.
 */
package com.welriDex;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The launcher: hosts the two lists as tabs, so each list is started with this activity as its
 * parent and sets the title through it.
 */
public class MainActivity extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No content view is set first, so TabActivity supplies its default tab layout.
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("album").setIndicator(getText(R.string.title_all_song))
				.setContent(new Intent(this, AlbumActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("downloaded").setIndicator(getText(R.string.down_view_title))
				.setContent(new Intent(this, DownloadedActivity.class)));
	}
}
