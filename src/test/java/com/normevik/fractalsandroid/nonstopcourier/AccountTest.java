/*
 * Robolectric tests of the account screens: the launcher's buttons, sign-up, login, both
 * forgot-password paths, the dashboard tiles and exit prompt, viewing and editing the profile,
 * changing the password, and what each screen shows when the network is down. They drive real
 * activities through CourierTestCase's helpers, then check field errors, toasts, which activity
 * was started next, the users held by the test backend, and the values SessionManager saved.
 * Messages are compared as exact strings, spelling included, so changing a message in the app
 * breaks its test. Tests that depend on a server reply poll with waitFor instead of asserting at
 * once.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends CourierTestCase {

	@Test
	public void launcherOpensFirstScreenAndItsButtonsOpenTheirScreens() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The manifest's launcher entry must resolve to FirstMainHomeActivity.
		assertEquals(FirstMainHomeActivity.class.getName(), launch.getComponent().getClassName());
		// buttons and screens are parallel arrays: the button at index i must open the screen at
		// the same index.
		int[] buttons = {R.id.first_main_home_quick_book_button, R.id.first_main_home_login_button,
				R.id.first_main_home_signup_button, R.id.first_main_home_forget_password_button};
		Class<?>[] screens = {UserBookNowActivity.class, NonStopCourierLoginActivity.class,
				NonStopCourierSignupActivity.class, UserForgetPwdActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			// A new launcher is opened for every button because each click finishes the one
			// clicked.
			click(open(FirstMainHomeActivity.class, launch), buttons[i]);
			// asSubclass turns the Class<?> entry into an Activity subclass type, and throws
			// ClassCastException if an entry is not an activity.
			follow(screens[i].asSubclass(android.app.Activity.class));
		}
	}

	/**
	 * Fills every sign-up field with fixed values except email, mobile and confirm password, and
	 * leaves the privacy checkbox unticked, so callers must tick it themselves before a submit
	 * that is meant to succeed.
	 */
	static NonStopCourierSignupActivity signupForm(String email, String mobile, String confirm) {
		NonStopCourierSignupActivity signup = open(NonStopCourierSignupActivity.class);
		type(signup, R.id.non_stop_coureier_signup_name_edittext, NAME);
		type(signup, R.id.non_stop_coureier_signup_email_edittext, email);
		type(signup, R.id.non_stop_coureier_signup_mobile_edittext, mobile);
		type(signup, R.id.non_stop_coureier_signup_address_edittext, "1 Lake Road");
		type(signup, R.id.non_stop_coureier_signup_city_edittext, "Chennai");
		type(signup, R.id.non_stop_coureier_signup_password_edittext, PASSWORD);
		type(signup, R.id.non_stop_coureier_signup_confirm_password_edittext, confirm);
		return signup;
	}

	@Test
	public void signUpRegistersTheUserAndOpensTheDashboard() throws Exception {
		NonStopCourierSignupActivity signup = signupForm("asha@mail-box.example", MOBILE, PASSWORD);
		click(signup, R.id.signup_privacy_poicy_checkbox);
		click(signup, R.id.non_stop_courier_signup_submit_button);
		follow(UserHomePageActivity.class);
		assertEquals("User Registered Successfuly!", toast());
		assertEquals("asha@mail-box.example", user().get("email"));
		assertEquals("1 Lake Road", user().get("address"));
		assertTrue(signup.isFinishing());
	}

	/**
	 * Traces the order of the sign-up checks: empty name, then email format, then password match,
	 * then a ten-digit mobile, then the terms checkbox. Each submit breaks one rule together with
	 * later ones, and only the earliest broken rule is reported.
	 */
	@Test
	public void signUpChecksRunInOrderAndOnlyTheFirstFailureShows() throws Exception {
		NonStopCourierSignupActivity signup = signupForm(EMAIL, MOBILE, PASSWORD);
		type(signup, R.id.non_stop_coureier_signup_name_edittext, "");
		click(signup, R.id.non_stop_courier_signup_submit_button);
		assertEquals("Username is Empty!", error(signup, R.id.non_stop_coureier_signup_name_edittext));

		// Email malformed and confirm mismatched together: only the email field error appears and
		// no toast, so the email check runs before the password check.
		signup = signupForm("asha@mail", MOBILE, "other");
		click(signup, R.id.non_stop_courier_signup_submit_button);
		assertEquals("Please Enter Valid Email id!", error(signup, R.id.non_stop_coureier_signup_email_edittext));
		assertNull(toast());

		// "98765" has five digits, yet the mismatch message wins, which places the password check
		// before the mobile check.
		click(signupForm(EMAIL, "98765", "other"), R.id.non_stop_courier_signup_submit_button);
		assertEquals("Password does not Match!\n Please Check Your confirm Password!", toast());
		// Nine digits with matching passwords now reaches the mobile check; the last form passes
		// it and stops at the unticked checkbox.
		click(signupForm(EMAIL, "987654321", PASSWORD), R.id.non_stop_courier_signup_submit_button);
		assertEquals("Please Enter Your 10 Digit Mobile Number!", toast());
		click(signupForm(EMAIL, MOBILE, PASSWORD), R.id.non_stop_courier_signup_submit_button);
		assertEquals("Please check the Terms and Conditions!", toast());
		// None of these submits reached the server.
		assertTrue(backend.users.isEmpty());
	}

	@Test
	public void signUpShowsTheServersMessageForATakenEmail() throws Exception {
		register();
		NonStopCourierSignupActivity signup = signupForm(EMAIL, MOBILE, PASSWORD);
		click(signup, R.id.signup_privacy_poicy_checkbox);
		click(signup, R.id.non_stop_courier_signup_submit_button);
		// The refusal comes from the server reply, so the toast is polled for rather than read at
		// once.
		waitFor(() -> toast() != null);
		assertEquals("User already existed with this email or name", toast());
		// The first registration is the only one stored.
		assertEquals(1, backend.users.size());
	}

	@Test
	public void logInSavesTheUserAndOpensTheDashboard() throws Exception {
		register();
		logIn();
		assertEquals(NAME, session().getUserName());
		assertEquals(MOBILE, session().getMobileNumber());
		assertEquals(1, session().getUserId());
		assertEquals(PASSWORD, session().getPassword());
	}

	@Test
	public void logInFlagsEmptyFieldsAndShowsTheServersError() throws Exception {
		register();
		NonStopCourierLoginActivity login = open(NonStopCourierLoginActivity.class);
		// Login checks the username first, and checks the password only once the username is
		// filled.
		click(login, R.id.non_stop_courier_login_submit_button);
		assertEquals("Username is Empty!", error(login, R.id.non_stop_coureier_login_uname_edittext));
		type(login, R.id.non_stop_coureier_login_uname_edittext, NAME);
		click(login, R.id.non_stop_courier_login_submit_button);
		assertEquals("Password is Empty!", error(login, R.id.non_stop_coureier_login_password_edittext));
		type(login, R.id.non_stop_coureier_login_password_edittext, "wrong");
		click(login, R.id.non_stop_courier_login_submit_button);
		waitFor(() -> toast() != null);
		// A wrong password gets through the local checks, and the server's error text is shown.
		assertEquals("Incorrect username or password!", toast());
		// Nothing is started, and the session keeps the default user id 0.
		assertNull(app().getNextStartedActivity());
		assertEquals(0, session().getUserId());
	}

	/**
	 * Opens the forgot-password dialog from the login screen, submits a username, and checks that
	 * the dialog closes on submit, before any reply arrives.
	 */
	static void forgetPasswordDialog(String username) {
		click(open(NonStopCourierLoginActivity.class), R.id.non_stop_courier_login_forget_password_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.forget_password_uname_editText)).setText(username);
		dialog.findViewById(R.id.submit_forget_password_button).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void forgotPasswordDialogAsksTheServer() throws Exception {
		register();
		forgetPasswordDialog(NAME);
		waitFor(() -> toast() != null);
		assertEquals("Password has been sent to your Number!", toast());
		forgetPasswordDialog("nobody");
		// toast() still returns the previous "Password..." message until the second reply lands,
		// so the wait is for a different text.
		waitFor(() -> !toast().startsWith("Password"));
		assertEquals("No user found with this name or email!", toast());
	}

	@Test
	public void forgotPasswordPageReturnsToLoginAndAsksBeforeClosing() throws Exception {
		UserForgetPwdActivity page = open(UserForgetPwdActivity.class);
		// Back shows a confirmation; the negative button must leave the page open.
		page.onBackPressed();
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are You Sure To Close This Page?", shadowOf(dialog).getMessage());
		dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(page.isFinishing());
		type(page, R.id.non_stop_coureier_forgotpwd_emailid, EMAIL);
		// Submitting an email leads to the login screen and finishes this page; the back button
		// leads there too.
		click(page, R.id.non_stop_coureier_forgotpwd_submit_button);
		follow(NonStopCourierLoginActivity.class);
		assertTrue(page.isFinishing());
		click(open(UserForgetPwdActivity.class), R.id.non_stop_coureier_forgotpwd_back_button);
		follow(NonStopCourierLoginActivity.class);
	}

	@Test
	public void dashboardTilesOpenTheirScreensAndBackAsksExit() throws Exception {
		// tiles and screens are parallel arrays; the notification and message tiles both open the
		// profile screen.
		int[] tiles = {R.id.nonstop_dashboard_followers_relativeLayout, R.id.nonstop_dashboard_notification_relativeLayout,
				R.id.nonstop_dashboard_message_relativeLayout, R.id.nonstop_dashboard_rattings_relativeLayout,
				R.id.nonstop_dashboard_profile_views_relativeLayout, R.id.nonstop_dashboard_mywallet_relativeLayout,
				R.id.nonstop_dashboard_tag_trends_relativeLayout, R.id.nonstop_dashboard_sales_leads_relativeLayout};
		Class<?>[] screens = {FirstMainHomeActivity.class, UserMyProfileActivity.class, UserMyProfileActivity.class,
				UserChangePasswordActivity.class, UserTrackYourShipmentActivity.class, UserOrderHistoryActivity.class,
				UserContactUsActivity.class, AboutUsActivity.class};
		UserHomePageActivity dashboard = open(UserHomePageActivity.class);
		assertEquals("Book Now", text(dashboard, R.id.nonstop_dashboard_followers_textview));
		for (int i = 0; i < tiles.length; i++) {
			click(dashboard, tiles[i]);
			Intent intent = app().getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		dashboard = open(UserHomePageActivity.class);
		click(dashboard, R.id.nonstop_dashboard_followers_relativeLayout);
		// The Book Now tile passes "FromMAin" = "YES", which lets FirstMainHomeActivity skip the
		// login screen.
		assertEquals("YES", app().getNextStartedActivity().getStringExtra("FromMAin"));

		dashboard = open(UserHomePageActivity.class);
		dashboard.onBackPressed();
		android.support.v7.app.AlertDialog exit = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Exit ?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
		exit.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs pending main-thread work, so the finish triggered by the positive button has
		// happened before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void myProfileShowsTheLoggedInUserAndOpensTheEditor() throws Exception {
		register();
		// Sends an upt_profile request straight to the backend, with arguments alternating field
		// name and value, so the address and pincode exist before login and reach the profile
		// through the session.
		post("login.php", "tag", "upt_profile", "userid", "1", "name", NAME, "address", "1 Lake Road",
				"mnumber", MOBILE, "pin_code", "600001");
		click(logIn(), R.id.nonstop_dashboard_notification_relativeLayout);
		UserMyProfileActivity profile = follow(UserMyProfileActivity.class);
		assertEquals(NAME, text(profile, R.id.non_stop_coureier_myprofile_name_edittext));
		assertEquals(EMAIL, text(profile, R.id.non_stop_coureier_myprofile_email_edittext));
		assertEquals("1 Lake Road", text(profile, R.id.non_stop_coureier_myprofile_address_edittext));
		assertEquals("600001", text(profile, R.id.non_stop_coureier_myprofile_pincode_edittext));
		assertEquals(user().get("now_login"), text(profile, R.id.non_stop_coureier_myprofile_nowlogin_edittext));
		assertFalse(text(profile, R.id.non_stop_coureier_myprofile_nowlogin_edittext).isEmpty());
		assertFalse(profile.findViewById(R.id.non_stop_coureier_myprofile_name_edittext).isEnabled());

		// The menu item starts the editor but keeps the profile open; the profile's edit button
		// starts the editor and finishes the profile.
		profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_profile));
		assertEquals(UserEditProfileActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
		assertFalse(profile.isFinishing());
		click(profile, R.id.profile_edit_button);
		follow(UserEditProfileActivity.class);
		assertTrue(profile.isFinishing());
	}

	@Test
	public void editProfileUpdatesTheServerAndTheSession() throws Exception {
		register();
		logIn();
		UserEditProfileActivity edit = open(UserEditProfileActivity.class);
		// The editor is prefilled from the session, including the city given at sign-up.
		assertEquals(NAME, text(edit, R.id.non_stop_coureier_editmyprofile_name_edittext));
		assertEquals("Chennai", text(edit, R.id.non_stop_coureier_editmyprofile_city_edittext));
		type(edit, R.id.non_stop_coureier_editmyprofile_address_edittext, "9 Hill Street");
		type(edit, R.id.non_stop_coureier_editmyprofile_pincode_edittext, "641001");
		type(edit, R.id.non_stop_coureier_editmyprofile_city_edittext, "Coimbatore");
		type(edit, R.id.non_stop_coureier_editmyprofile_email_edittext, "asha@new.example");
		click(edit, R.id.non_stop_courier_editmyprofile_edit_button);
		follow(UserHomePageActivity.class);
		assertEquals("Updated Successfully!!!", toast());
		assertEquals("9 Hill Street", user().get("address"));
		assertEquals("641001", user().get("pin_code"));
		assertEquals("Coimbatore", user().get("city"));
		assertEquals("asha@new.example", user().get("email"));
		// Country and taluk are not typed here, yet they are still sent and stored with these
		// values.
		assertEquals("India", user().get("country"));
		assertEquals("5", user().get("taluk"));
		assertEquals("9 Hill Street", session().getAddress());
		assertEquals("641001", session().getPincode());
		assertEquals("Coimbatore", session().getCity());
		assertEquals("asha@new.example", session().getEmail());
	}

	@Test
	public void aFailedAccountRequestIsToldAndChangesNothing() throws Exception {
		register();
		logIn();
		// From here every request fails; the session from the successful login stays in place.
		networkDown();
		String failed = "Some Technical Issue!\n Please Try Again Later!";
		NonStopCourierSignupActivity signup = signupForm("ravi@mail.example", MOBILE, PASSWORD);
		click(signup, R.id.signup_privacy_poicy_checkbox);
		click(signup, R.id.non_stop_courier_signup_submit_button);
		waitFor(() -> toast() != null);
		// The sign-up screen shows a generic failure and stays open.
		assertEquals(failed, toast());
		assertFalse(signup.isFinishing());

		forgetPasswordDialog(NAME);
		// The previous toast starts with "Some", so waiting for "Please" means the dialog's own
		// network message has arrived.
		waitFor(() -> toast().startsWith("Please"));
		assertEquals("Please Check Your Network!", toast());

		UserEditProfileActivity edit = open(UserEditProfileActivity.class);
		type(edit, R.id.non_stop_coureier_editmyprofile_address_edittext, "9 Hill Street");
		click(edit, R.id.non_stop_courier_editmyprofile_edit_button);
		// Likewise waits past the forgot-password message; the failed edit must leave the saved
		// address unchanged and start no screen.
		waitFor(() -> toast().startsWith("Some"));
		assertEquals("1 Lake Road", session().getAddress());
		assertNull(app().getNextStartedActivity());
	}

	@Test
	public void changePasswordReplacesItAndTheUserLogsInWithTheNewOne() throws Exception {
		register();
		logIn();
		UserChangePasswordActivity change = open(UserChangePasswordActivity.class);
		type(change, R.id.non_stop_coureier_pwd_oldpwd_edittext, PASSWORD);
		type(change, R.id.non_stop_coureier_pwd_pwd_edittext, "newpass");
		type(change, R.id.non_stop_coureier_pwd_cfpwd_edittext, "newpass");
		click(change, R.id.non_stop_courier_pwdsubmit_button);
		follow(UserHomePageActivity.class);
		assertEquals("Password Successfully Changed!!!", toast());
		assertEquals("newpass", session().getPassword());
		assertEquals("newpass", user().get("password"));
		// Logging in again with a blank intent and the new password must reach the dashboard,
		// which shows the server stored the new password.
		logIn(new Intent(), "newpass", UserHomePageActivity.class);
	}

	@Test
	public void changePasswordRefusesAMismatchAndAWrongCurrentPassword() throws Exception {
		register();
		logIn();
		UserChangePasswordActivity change = open(UserChangePasswordActivity.class);
		// An empty submit flags the current and confirm fields.
		click(change, R.id.non_stop_courier_pwdsubmit_button);
		assertNotNull(error(change, R.id.non_stop_coureier_pwd_oldpwd_edittext));
		assertNotNull(error(change, R.id.non_stop_coureier_pwd_cfpwd_edittext));
		type(change, R.id.non_stop_coureier_pwd_oldpwd_edittext, "wrong");
		type(change, R.id.non_stop_coureier_pwd_pwd_edittext, "newpass");
		type(change, R.id.non_stop_coureier_pwd_cfpwd_edittext, "newpas");
		click(change, R.id.non_stop_courier_pwdsubmit_button);
		// "newpas" differs from "newpass" by one letter and is rejected locally, before any
		// request is sent.
		assertEquals("Password does not matched!", error(change, R.id.non_stop_coureier_pwd_cfpwd_edittext));
		type(change, R.id.non_stop_coureier_pwd_cfpwd_edittext, "newpass");
		click(change, R.id.non_stop_courier_pwdsubmit_button);
		waitFor(() -> toast() != null);
		// With a matching pair the request goes out, and the server rejects the wrong current
		// password; neither the backend nor the session changes.
		assertEquals("Your current password is wrong!", toast());
		assertEquals(PASSWORD, user().get("password"));
		assertEquals(PASSWORD, session().getPassword());
	}
}
