package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welriDex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The start command's host, not the app's code: copies the folder named by -Dring.dir into the
 * emulated external storage, registers the media store stand-in, launches the manifest's launcher
 * activity through its lifecycle and prints the title, each tab's label and its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Path from = new File(System.getProperty("ring.dir")).toPath();
		Path to = Environment.getExternalStorageDirectory().toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) Files.createDirectories(target);
				else Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		TabActivity main = (TabActivity) Robolectric.buildActivity(launcher, launch).setup().get();
		TabHost tabHost = main.getTabHost();
		for (int tab = 0; tab < tabHost.getTabWidget().getTabCount(); tab++) {
			tabHost.setCurrentTab(tab);
			shadowOf(Looper.getMainLooper()).idle();
			TextView label = tabHost.getTabWidget().getChildTabViewAt(tab).findViewById(android.R.id.title);
			System.out.println("[" + label.getText() + "] title: " + main.getTitle());
			ListView listView = main.getCurrentActivity().findViewById(R.id.album_list);
			ListAdapter adapter = listView.getAdapter();
			for (int row = 0; row < adapter.getCount(); row++) {
				View view = adapter.getView(row, null, listView);
				System.out.println("  " + text(view, R.id.tv_title) + " | " + text(view, R.id.tv_time) + " | " + text(view, R.id.tv_filesize));
			}
		}
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
