/*
 * Resolves the package's launcher activity through the package manager, then loops. Each pass
 * builds the activity named by the current intent, idles, saves its decor view, idles again and
 * takes the screen's next started intent. A null intent ends the loop, and screens are numbered
 * from 1 in the file names.
 */
package com.renratix.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: acts as a phone's launcher. It opens the app's launcher activity, lets it run until it
 * opens the next screen, and saves a picture of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		Intent intent = launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		for (int screen = 1; intent != null; screen++) {
			// The class named in each intent is loaded reflectively, so any activity the previous
			// screen started can be built.
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			System.out.println("Opened " + activity.getClass().getSimpleName());
			// Half a second lets the first frames lay out before the picture is taken.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			save(activity.getWindow().getDecorView(), "target/screen-" + screen + "-"
					+ activity.getClass().getSimpleName() + ".png");
			// Five more seconds let timed hand-offs fire before the next intent is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void save(View view, String path) throws Exception {
		// The view's laid-out size sets the bitmap size, and the target folder must already exist
		// for the write.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + path);
	}
}
