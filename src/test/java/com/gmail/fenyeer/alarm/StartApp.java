/*
 * Finds the app's launcher activity through the package manager, as a home screen does. It starts
 * that activity under Robolectric and prints its title, then walks the view tree from the decor
 * view. Only views that carry an app id or text, or that are adapter views, are printed, each
 * indented under the nearest printed view above it.
 */
package com.gmail.fenyeer.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as a launcher does, and prints what its screen shows:
 * mvn -q test -Dtest=StartApp (not a test: surefire's default patterns leave it out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Resolves the MAIN/LAUNCHER intent within this package to the activity that the manifest
		// declares.
		ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("Started " + launcher.activityInfo.name + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// The top byte 0x7f marks resources of the app itself; framework ids and views with no id
		// give no name.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Views with nothing to show are skipped without adding indentation, so their children
		// print at the parent's level.
		if (!id.isEmpty() || !text.isEmpty() || view instanceof android.widget.AdapterView) {
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
			indent += "  ";
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
