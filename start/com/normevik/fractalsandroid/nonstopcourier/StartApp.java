package com.normevik.fractalsandroid.nonstopcourier;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.CourierBackend;

/**
 * The README's start command: starts the stand-in back end, opens the launcher's activity under
 * Robolectric as the launcher would, and prints what the screen shows. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		CourierBackend backend = new CourierBackend(Integer.getInteger("courier.port", 0));
		// The property is set before the activity is built, so any request the activity makes on
		// start goes to this back end.
		System.setProperty("courier.server", backend.url());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Back end: " + backend.url());
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
		print(activity.findViewById(android.R.id.content));
		backend.stop();
	}

	static void print(View view) {
		// EditText has to be tested before TextView because it is a subclass of it. Buttons are
		// TextViews as well, so they are marked [button] by their clickable flag. Views that are
		// none of these four kinds print nothing.
		if (view instanceof EditText) {
			System.out.println("  [field] " + ((EditText) view).getHint() + ": " + ((EditText) view).getText());
		} else if (view instanceof TextView) {
			String kind = view.isClickable() ? "[button] " : "";
			System.out.println("  " + kind + ((TextView) view).getText());
		} else if (view instanceof ImageView) {
			System.out.println("  [image] " + view.getContentDescription());
		} else if (view instanceof ViewGroup) {
			// Only groups are walked, so text inside a TextView or image subclass is never
			// searched below that view.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
