package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.rw.utils.RingFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Stand-in for the device's media store, the host's part and not the app's. Registered on
 * authority "media", it answers an audio query from the ring files under external storage, ordered
 * by title; the duration is read with javax.sound (WAV, AIFF, AU) and is 0 for other files.
 */
public class MediaStoreProvider extends ContentProvider {
	private static final RingFilter RING_FILTER = new RingFilter();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<File> files = new ArrayList<>();
		collect(Environment.getExternalStorageDirectory(), files);
		files.sort(Comparator.comparing(MediaStoreProvider::title));
		MatrixCursor cursor = new MatrixCursor(projection);
		for (File file : files) {
			cursor.newRow()
					.add(MediaStore.Audio.Media.DATA, file.getAbsolutePath())
					.add(MediaStore.Audio.Media.TITLE, title(file))
					.add(MediaStore.Audio.Media.SIZE, file.length())
					.add(MediaStore.Audio.Media.DURATION, duration(file));
		}
		return cursor;
	}

	private static void collect(File dir, List<File> files) {
		File[] children = dir.listFiles();
		if (children == null) return;
		for (File child : children) {
			if (child.isDirectory()) collect(child, files);
			else if (RING_FILTER.accept(child)) files.add(child);
		}
	}

	private static String title(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	private static long duration(File file) {
		try {
			AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
			return Math.max(0, (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate()));
		} catch (UnsupportedAudioFileException | IOException e) {
			return 0;
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Writes change nothing here and report none, unlike the platform store.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
