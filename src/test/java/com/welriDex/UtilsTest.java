/*
 * Tests Definition and RingFilter. Robolectric supplies the application Context, and
 * TemporaryFolder gives each test new real files that are deleted afterwards.
 */
package com.welriDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.rw.utils.Definition;
import com.rw.utils.RingFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Rule public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void appVersionIsTheVersionNameOrEmpty() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("1.0", Definition.getAppVersion(context));
		// An unknown package name makes getPackageInfo throw NameNotFoundException, which
		// getAppVersion turns into an empty string.
		assertEquals("", Definition.getAppVersion(new ContextWrapper(context) {
			@Override
			public String getPackageName() {
				return "no.such.package";
			}
		}));
	}

	@Test
	public void sizesAndTimesAreShort() {
		assertEquals("1023B", Definition.FormatFileSize(1023));
		assertEquals("1.5KB", Definition.FormatFileSize(1536));
		assertEquals("2.0MB", Definition.FormatFileSize(2 * 1024 * 1024));
		// 999 ms truncates to 0 seconds, and 720000 ms is 12 minutes with no wrap into hours.
		assertEquals("0:00", Definition.FormatTime(999));
		assertEquals("1:05", Definition.FormatTime(65000));
		assertEquals("12:00", Definition.FormatTime(720000));
	}

	@Test
	public void ringFilterTakesRingFilesOnly() throws Exception {
		RingFilter filter = new RingFilter();
		for (String name : new String[] {"a.mp3", "b.WAV", "c.ogg", "d.amr", "e.mid", "f.M4a"})
			assertTrue(name, filter.accept(folder.newFile(name)));
		assertFalse(filter.accept(folder.newFile("notes.txt")));
		// mp3 has no dot, so it matches no extension.
		assertFalse(filter.accept(folder.newFile("mp3")));
		// A folder with a ring name fails isFile.
		assertFalse(filter.accept(folder.newFolder("dir.mp3")));
		// A file that was never created also fails isFile.
		assertFalse(filter.accept(new File(folder.getRoot(), "gone.mp3")));
	}
}
