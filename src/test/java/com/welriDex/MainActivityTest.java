/*
 * Checks the launcher right after create, start and resume: two tabs, the album list current with
 * MainActivity as its parent, and the window title taken from the album tab.
 */
package com.welriDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsTwoTabsWithAllSongsFirst() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(2, main.getTabHost().getTabWidget().getTabCount());
		assertTrue(main.getCurrentActivity() instanceof AlbumActivity);
		// This holds through the getParent shadow in HostShadows.
		assertSame(main, main.getCurrentActivity().getParent());
		assertEquals(main.getString(R.string.title_all_song), main.getTitle().toString());
	}
}
