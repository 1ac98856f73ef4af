/*
 * Robolectric tests of the two list tabs against real files in emulated external storage. The All
 * songs tab shows RingWall/com.welriDex/1.0 and the Downloaded tab shows its Downloaded sibling,
 * while MediaStoreProvider answers the audio queries. Each test writes silent WAV files with wav,
 * starts MainActivity and shows a tab with list. It then reads rows through row, which joins the
 * title, time and size with |.
 */
package com.welriDex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	private final File root = new File(Environment.getExternalStorageDirectory(), "RingWall/com.welriDex");
	private final File[] dirs = {new File(root, "1.0"), new File(root, "Downloaded")};

	@Before
	public void setUp() {
		for (File dir : dirs) dir.mkdirs();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	@Test
	public void allSongsRowsShowTitleTimeAndSize() throws Exception {
		wav(dirs[0], "bell.wav", 2, 0);
		// A non-ring file in the same folder must not give a row.
		new File(dirs[0], "notes.txt").createNewFile();
		ListView list = list(start(), 0);

		assertEquals(1, list.getCount());
		// Two seconds at 8000 bytes a second is 16000 bytes, plus the 44-byte WAV header makes
		// 16044. 16044 / 1024 = 15.67, shown as 15.7KB, and the title drops the extension.
		assertEquals("bell|Time: 0:02|Size: 15.7KB", row(list, 0));
	}

	@Test
	public void downloadedIsNewestFirstAndReadAgainOnReturn() throws Exception {
		wav(dirs[1], "old.wav", 1, 1000000000000L);
		wav(dirs[1], "new.wav", 3, 2000000000000L);
		MainActivity main = start();
		ListView list = list(main, 1);

		assertEquals("new|Time: 0:03|Size: 23.5KB", row(list, 0));
		assertEquals("old|Time: 0:01|Size: 7.9KB", row(list, 1));

		wav(dirs[1], "newest.wav", 1, 3000000000000L);
		// Showing tab 0 and then tab 1 again resumes the Downloaded list, which must pick up the
		// file written after its first load.
		list(main, 0);
		list = list(main, 1);
		assertEquals(3, list.getCount());
		// The added row is expected as Name: plus the file name, not the bare title the earlier
		// rows show.
		assertTrue(row(list, 0), row(list, 0).startsWith("Name: newest.wav|"));
	}

	@Test
	public void tapStartsThePlayerWithTheListAndIndex() throws Exception {
		wav(dirs[0], "bell.wav", 1, 0);
		wav(dirs[1], "old.wav", 1, 1000000000000L);
		wav(dirs[1], "new.wav", 1, 2000000000000L);
		MainActivity main = start();
		for (int tab = 0; tab < 2; tab++) {
			ListView list = list(main, tab);
			list.performItemClick(null, list.getCount() - 1, 0);

			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
			int position = intent.getIntExtra("cur_pos", -1);
			assertEquals(list.getCount() - 1, position);
			List<?> paths = (List<?>) intent.getSerializableExtra("list");
			// The path at cur_pos must be the tapped last row: bell.wav, the only All songs file,
			// or old.wav, the older and so last Downloaded file.
			assertEquals(tab == 0 ? "bell.wav" : "old.wav", new File((String) paths.get(position)).getName());
		}
	}

	@Test
	public void longPressDeletesOnOkAndKeepsOnCancel() throws Exception {
		File[] rings = {wav(dirs[0], "ring.wav", 1, 0), wav(dirs[1], "ring.wav", 1, 0)};
		MainActivity main = start();
		for (int tab = 0; tab < 2; tab++) {
			File ring = rings[tab];
			ListView list = list(main, tab);
			assertEquals(1, list.getCount());

			// Cancel comes first, so the same file is still there for the OK round.
			longPressAndClick(list, DialogInterface.BUTTON_NEGATIVE);
			assertTrue(ring.exists());
			assertEquals(1, list.getCount());

			longPressAndClick(list, DialogInterface.BUTTON_POSITIVE);
			assertFalse(ring.exists());
			assertEquals(0, list.getCount());
			// Broadcasts are cleared after each round, so index 0 is this deletion's media scan
			// request.
			Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
			assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
			assertEquals(Uri.fromFile(ring), scan.getData());
			shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		}
	}

	@Test
	public void aRecycledRowShowsNothingOfAnEarlierFileTheMediaStoreLacksTheNext() throws Exception {
		wav(dirs[0], "a.wav", 2, 0);
		File b = wav(dirs[0], "b.wav", 1, 0);
		wav(dirs[1], "old.wav", 2, 1000000000000L);
		MainActivity main = start();
		ListView album = list(main, 0);
		// The adapter's items are absolute paths, and b's position is looked up rather than
		// assumed.
		int bAt = b.getAbsolutePath().equals(album.getAdapter().getItem(0)) ? 0 : 1;
		// a.wav's row is inflated now so it can be handed back as the convertView for b.
		View albumRow = album.getAdapter().getView(1 - bAt, null, album);
		ListView downloaded = list(main, 1);
		View downloadedRow = downloaded.getAdapter().getView(0, null, downloaded);
		b.delete();
		// b is gone from disk, and new.wav is written after both lists have loaded.
		File newer = wav(dirs[1], "new.wav", 1, 2000000000000L);

		list(main, 0);
		// The recycled a.wav row must show b's file name with blank time and size, keeping none of
		// a's text.
		assertEquals("b.wav||", row(album.getAdapter().getView(bAt, albumRow, album)));
		list(main, 1);
		assertEquals("Name: new.wav||Size: 7.9KB", row(downloaded.getAdapter().getView(0, downloadedRow, downloaded)));
		// The row is filled with old.wav again. Then new.wav, still at position 0, is deleted, and
		// every field must clear.
		downloaded.getAdapter().getView(1, downloadedRow, downloaded);
		newer.delete();
		assertEquals("||", row(downloaded.getAdapter().getView(0, downloadedRow, downloaded)));
	}

	@Test
	public void foldersThatCannotBeListedGiveEmptyLists() throws Exception {
		// With the folders removed and root made a plain file, neither folder can be listed.
		for (File dir : dirs) dir.delete();
		root.delete();
		root.createNewFile();
		MainActivity main = start();
		// Each tab is shown twice, so both the first load and the reload on return meet the
		// unreadable folders.
		for (int tab : new int[] {0, 1, 0, 1}) assertEquals(0, list(main, tab).getCount());
	}

	@Test
	public void leavingAListPausesOrStopsItWithoutDestroyingIt() {
		List<String> events = new ArrayList<>();
		// Records each lifecycle callback as "<callback> <activity>".
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {ActivityLifecycleCallbacks.class},
				(proxy, method, args) -> {
					// Every ActivityLifecycleCallbacks method takes the activity first and returns
					// void, so the proxy logs args[0] and returns null.
					events.add(method.getName() + " " + args[0].getClass().getSimpleName());
					return null;
				}));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		list(controller.get(), 1);
		// Returning to tab 0 moves Downloaded off screen, which must stop it.
		list(controller.get(), 0);
		controller.pause().stop();

		assertTrue(events.toString(), events.contains("onActivityPaused AlbumActivity"));
		assertTrue(events.toString(), events.contains("onActivityStopped DownloadedActivity"));
		assertFalse(events.toString(), events.toString().contains("onActivityDestroyed"));
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Shows the tab as the app does, which resumes its list, and returns the list's view. */
	private static ListView list(MainActivity main, int tab) {
		main.getTabHost().setCurrentTab(tab);
		// Idling runs the posted work that starts or resumes the tab's activity before its view is
		// read.
		shadowOf(getMainLooper()).idle();
		// Both list activities give their ListView the id album_list.
		return main.getCurrentActivity().findViewById(R.id.album_list);
	}

	private static String row(ListView list, int position) {
		return row(list.getAdapter().getView(position, null, list));
	}

	private static String row(View view) {
		return text(view, R.id.tv_title) + "|" + text(view, R.id.tv_time) + "|" + text(view, R.id.tv_filesize);
	}

	private static CharSequence text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText();
	}

	private static void longPressAndClick(ListView list, int button) {
		// The listener is called directly at position 0 with no row view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** Writes a silent 8 kHz 8-bit mono WAV file of the given length. */
	private static File wav(File dir, String name, int seconds, long modified) throws Exception {
		File file = new File(dir, name);
		// One signed 8-bit little-endian channel at 8000 samples a second is 8000 bytes a second,
		// so frames and bytes both equal 8000 * seconds.
		AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000 * seconds]), format, 8000 * seconds),
				AudioFileFormat.Type.WAVE, file);
		// A value of 0 keeps the time the write gave the file.
		if (modified > 0) file.setLastModified(modified);
		return file;
	}
}
