/*
 * Starts PlayerActivity at index 1 of a three-path list. After each click it checks the path
 * Robolectric's shadow MediaPlayer holds, that playback is started, and the name shown.
 */
package com.welriDex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	@Test
	public void playsCurPosAndStepsWithinTheList() {
		// The device's decoder: every file plays for a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ArrayList<String> list = new ArrayList<>(Arrays.asList("/r/a.mp3", "/r/b.wav", "/r/c.ogg"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra("cur_pos", 1).putExtra("list", list);
		// setup runs onCreate, whose play prepares synchronously. MediaInfo(1000, 0) gives every
		// path a 1000 ms duration and no preparation delay, so playback starts at once.
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		// The private field player is read by name, so renaming it breaks this test.
		ShadowMediaPlayer media = shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "player"));

		assertPlaying(player, media, "/r/b.wav");
		player.findViewById(R.id.btn_next).performClick();
		assertPlaying(player, media, "/r/c.ogg");
		player.findViewById(R.id.btn_next).performClick();
		// Next at index 2, the last entry, is ignored, so c.ogg stays loaded.
		assertPlaying(player, media, "/r/c.ogg");
		player.findViewById(R.id.btn_prev).performClick();
		player.findViewById(R.id.btn_prev).performClick();
		player.findViewById(R.id.btn_prev).performClick();
		// Three Previous clicks from index 2 reach 1, then 0; the third asks for -1 and is
		// ignored.
		assertPlaying(player, media, "/r/a.mp3");
	}

	private static void assertPlaying(PlayerActivity player, ShadowMediaPlayer media, String path) {
		assertEquals(DataSource.toDataSource(path), media.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
		// substring(3) strips /r/, leaving the file name the activity shows.
		assertEquals(path.substring(3), ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
	}
}
