package com.normevik.fractalsandroid.nonstopcourier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import backend.CourierBackend;

/** Starts the stand-in back end for each test and drives the screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class CourierTestCase {
	static final String NAME = "Asha", EMAIL = "asha@mail.example", MOBILE = "9876543210", PASSWORD = "secret1";
	CourierBackend backend;

	@Before
	public void startBackend() throws Exception {
		// Port 0 makes the system pick a free port, so tests never clash over one; url() then
		// names the port that was picked.
		backend = new CourierBackend(0);
		// This is set before any screen opens, so every request in the test goes to this back end.
		// networkDown may replace it later in the same test.
		System.setProperty("courier.server", backend.url());
	}

	@After
	public void stopBackend() {
		// Each test gets a fresh back end, so users and bookings never carry over from an earlier
		// test.
		backend.stop();
	}

	/** Points the app at a port where nothing answers, as when the network is down. */
	static void networkDown() {
		// Nothing normally listens on loopback port 1, so connections are refused at once rather
		// than hanging until a timeout.
		System.setProperty("courier.server", "http://127.0.0.1:1");
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs the activity through create, start and resume, so the views exist and
		// findViewById works right after.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static CharSequence error(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getError();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until done holds, as the background tasks answer; 10 s at most. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 rounds with a 20 ms sleep give the 10 s limit. The looper is idled before each check
		// so that results posted back by background tasks have run.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Waits for the next screen the app starts, checks which it is and opens it with its intent. */
	static <T extends Activity> T follow(Class<T> screen) throws InterruptedException {
		// peek leaves the intent in place and get then takes it, so the next follow sees the
		// screen started after this one.
		waitFor(() -> app().peekNextStartedActivity() != null);
		Intent intent = app().getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/** Posts to the back end through the app's own JSONParser, at a host the app names. */
	static JSONObject post(String page, String... pairs) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// pairs alternates name and value. An odd count throws on the last name.
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return new JSONParser().makeHttpRequest("http://service.example/app_control/" + page, "POST", params);
	}

	static void register() throws Exception {
		post("login.php", "tag", "register", "email", EMAIL, "name", NAME, "mnumber", MOBILE, "onumber", "",
				"address", "1 Lake Road", "password", PASSWORD, "city", "Chennai", "state", "TN", "country", "India", "tid", "5");
	}

	/** Logs in on the login screen and returns the screen it goes on to. */
	static <T extends Activity> T logIn(Intent intent, String password, Class<T> next) throws Exception {
		NonStopCourierLoginActivity login = open(NonStopCourierLoginActivity.class, intent);
		type(login, R.id.non_stop_coureier_login_uname_edittext, EMAIL);
		type(login, R.id.non_stop_coureier_login_password_edittext, password);
		click(login, R.id.non_stop_courier_login_submit_button);
		return follow(next);
	}

	static UserHomePageActivity logIn() throws Exception {
		return logIn(new Intent(), PASSWORD, UserHomePageActivity.class);
	}

	Map<String, String> user() {
		// This is the first registered user; it throws if nobody has registered yet.
		return backend.users.get(0);
	}

	static SessionManager session() {
		return new SessionManager(RuntimeEnvironment.getApplication());
	}
}
