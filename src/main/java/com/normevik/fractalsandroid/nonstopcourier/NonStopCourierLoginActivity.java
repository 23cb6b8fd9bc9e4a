/*
 * Signs a user in against a remote login endpoint and sends them on to the next screen. onCreate
 * wires the submit button to LoginAsynTask. That task posts the credentials through JSONParser off
 * the UI thread and copies the returned profile into SessionManager. Its onPostExecute then opens
 * either the booking flow or the user home page. The forgot-password button opens a dialog whose
 * submit starts SendPhoneOTPAsyncTask with the entered user ID and reports the outcome in a toast.
 * Both tasks use the activity's jsonparser and session fields, so onCreate must run before either
 * task is started.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NonStopCourierLoginActivity extends ActionBarActivity {

	ImageButton facebook_login_button, google_login_button;
	Button non_stop_courier_login_submit_button;
	EditText login_uname, login_password;
	JSONParser jsonparser;
	String username, password;
	SessionManager session;
	/**
	 * BOOKING_KEY is both the name of the intent extra read in onCreate and the value that extra
	 * must hold for a successful login to continue to UserValuesActivity instead of the home page.
	 */
	public static String BOOKING_KEY = "BOOKING_KEY";
	JSONObject json;
	/**
	 * Overwritten in onCreate by the intent extra, which is null when the caller sent none. In
	 * that case book_key.equals throws in LoginAsynTask, and its catch sends the user to the home
	 * page.
	 */
	String book_key = " ";
	Button non_stop_courier_login_forget_password_button;
	/**
	 * These three lists are handed to UserValuesActivity as extras when the login came from the
	 * booking flow.
	 */
	ArrayList<HashMap<String, String>> fromAddress = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> toAddress = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_non_stop_courier_login);

		session = new SessionManager(getApplicationContext());

		jsonparser = new JSONParser();

		try {
			book_key = getIntent().getStringExtra(BOOKING_KEY);

		} catch (Exception e) {

		}

		non_stop_courier_login_submit_button = (Button) findViewById(R.id.non_stop_courier_login_submit_button);
		non_stop_courier_login_forget_password_button = (Button) findViewById(R.id.non_stop_courier_login_forget_password_button);
		login_uname = (EditText) findViewById(R.id.non_stop_coureier_login_uname_edittext);
		login_password = (EditText) findViewById(R.id.non_stop_coureier_login_password_edittext);
		facebook_login_button = (ImageButton) findViewById(R.id.facebook_login_button);
		google_login_button = (ImageButton) findViewById(R.id.google_login_button);
		jsonparser = new JSONParser();

		non_stop_courier_login_submit_button
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						username = login_uname.getText().toString();
						password = login_password.getText().toString();
						// Both fields must be non-empty before a request is sent. When both are
						// empty only the username error is shown, because the password check sits
						// in the else-if.
						if (!username.equals("") && !password.equals("")) {

							new LoginAsynTask(NonStopCourierLoginActivity.this,
									username, password).execute();

						}

						else {

							if (username.equals("")) {
								login_uname.setError("Username is Empty!");

							} else if (password.equals("")) {
								login_password.setError("Password is Empty!");

							}
						}

					}
				});

		non_stop_courier_login_forget_password_button
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						final Dialog dialog = new Dialog(
								NonStopCourierLoginActivity.this);
						dialog.setContentView(R.layout.layout_forget_password);
						dialog.setTitle("Forget Password");
						dialog.show();

						final EditText forget_password_uname_editText = (EditText) dialog
								.findViewById(R.id.forget_password_uname_editText);
						Button submit_forget_password_button = (Button) dialog
								.findViewById(R.id.submit_forget_password_button);

						submit_forget_password_button
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										String uname = forget_password_uname_editText
												.getText().toString();
										if (!uname.equals("")) {

											// The dialog is dismissed right after the task starts,
											// so the result arrives later as a toast on the
											// activity, not in the dialog.
											new SendPhoneOTPAsyncTask(uname)
													.execute();
											dialog.dismiss();

										} else {
											forget_password_uname_editText
													.setError("Please Enter Your UserID");
										}
									}
								});

					}
				});

		facebook_login_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		google_login_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	// AsyncTask to request a forgotten password for the given user
	class SendPhoneOTPAsyncTask extends AsyncTask<Void, String, String> {

		JSONObject Json;
		String email, phone;
		/**
		 * error starts false and becomes true either from the server's flag or from any exception
		 * during the request or parsing. For example, a null response makes Json.toString throw
		 * into the inner catch.
		 */
		boolean sent = false, error;
		String customer_type = "";
		String username = "";
		String error_msg = "";

		public SendPhoneOTPAsyncTask(String username) {
			error = false;
			this.username = username;
		}

		@Override
		protected String doInBackground(Void... params) {

			try {
				List<NameValuePair> params1;
				// Creating the list of NameValue pairs for posting data
				params1 = new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("tag", "forget_pass"));
				params1.add(new BasicNameValuePair("username", username));

				Log.i("Link",
						" https://service.example/app_control/login.php");
				try {

					// Makehttp request
					Json = jsonparser
							.makeHttpRequest(
									"https://service.example/app_control/login.php",
									"POST", params1);
					Log.i("JSON", Json.toString());

					// Extracting the Boolean type if response has error
					error = Json.getBoolean("error");

					// error_msg is read only when the flag is true, so a successful reply needs no
					// error_msg key.
					if (error) {

						// Setting the error message if error is true
						error_msg = Json.getString("error_msg");

					}

				}

				catch (Exception e) {
					error = true;
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

			// Nothing is returned; onPostExecute reads the error and error_msg fields set above
			// instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!error) {

				// Display the toast message
				Toast.makeText(NonStopCourierLoginActivity.this,
						"Password has been sent to your Number!",
						Toast.LENGTH_SHORT).show();
			}

			else {
				// An empty error_msg with error set means the failure came from the catch rather
				// than from the server, so a network hint is shown instead.
				if (!error_msg.equals("")) {

					Toast.makeText(NonStopCourierLoginActivity.this,
							"" + error_msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(NonStopCourierLoginActivity.this,
							"Please Check Your Network!", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back always leads to FirstMainHomeActivity, and finish drops this activity from the back
		// stack.
		Intent i = new Intent(getApplicationContext(),
				FirstMainHomeActivity.class);
		startActivity(i);
		finish();
	}
	class LoginAsynTask extends AsyncTask<String, String, String> {
		Context context;
		ProgressDialog pd;
		String uname, pswd, last_login, now_login, email,mnumber,name,onumber,address,state,pin_code,taluk,country,city;
		String uid;
		/**
		 * Starts true so that any failure before the server flag is read, such as the request
		 * throwing, is handled as a failed login in onPostExecute.
		 */
		boolean error_true = true;
		String error_msg = "";

		public LoginAsynTask(Context context, String name, String pass) {
			this.context = context;
			uname = name;
			pswd = pass;

		}

		protected void onPreExecute() {

			super.onPreExecute();
			// The dialog is created here on the UI thread and dismissed in onPostExecute. pd stays
			// null if construction fails, and the null check there allows for that.
			try {
				pd = new ProgressDialog(context);
				pd.setTitle("Processing...");
				pd.setMessage("Please wait....");
				pd.setCancelable(false);
				pd.setIndeterminate(true);
				pd.show();
			} catch (Exception e) {

			}

		}

		@Override
		protected String doInBackground(String... params) {

			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("tag", "get_profile"));
			params1.add(new BasicNameValuePair("username", uname));
			params1.add(new BasicNameValuePair("password", pswd));
			

			Log.i("Login", "username=" + uname);

			try {

				// Make HTTP request
				json = jsonparser
						.makeHttpRequest(
								"https://service.example/app_control/login.php",
								"POST", params1);
				Log.i("JSON DATA", json.toString());

				try {

					// Extract the json boolean values and store them
					error_true = json.getBoolean("error");

					if (error_true==true) {
						error_msg = json.getString("error_msg");
						

					}
					// uid and then the user object are read even when the server reported an
					// error. A missing key throws to the outer catch, which only logs it.
					uid = json.getString("uid");

					JSONObject user = json.getJSONObject("user");
					for (int i = 0; i < user.length(); i++) {
						now_login = user.getString("now_login");
						email = user.getString("email");
						last_login = user.getString("last_login");
						name = user.getString("name");
						onumber = user.getString("onumber");
						address = user.getString("address");
						mnumber = user.getString("mnumber");
						state = user.getString("state");
						pin_code = user.getString("pin_code");
						taluk = user.getString("taluk");
						country = user.getString("country");
						city = user.getString("city");
						

					}
					// saveUserDetails runs first, so a non-numeric uid that makes Integer.valueOf
					// throw still leaves name, email and number saved. The user name, password,
					// login and area details after it are then skipped.
					try {

						session.saveUserDetails(name, email, mnumber);
						session.putUserId(Integer.valueOf(uid));
						session.putUserName(name);
						session.putPassword(pswd);
						session.saveLoginDetails(address, pin_code, last_login, now_login);
						session.saveUserAreaDetails(country, state, city, taluk, onumber);

					}

					catch (Exception e) {

						e.printStackTrace();
					}

				}

				catch (Exception e) {
					Log.i("Login", e.toString());

				}

			}

			catch (Exception e) {

				e.printStackTrace();

			}

			return null;
		}

		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			try {
				if (pd != null) {
					pd.dismiss();
				}
			} catch (Exception e) {

			}

			// Navigation happens only when the server's error flag was false. In every success
			// branch setLogin(true) is called before the next activity starts and finish closes
			// this one.
			if (error_true == false) {

				try {

					// Only an extra equal to BOOKING_KEY takes the booking path; any other string
					// goes to UserHomePageActivity.
					if (book_key.equals(BOOKING_KEY)) {

						session.setLogin(true);

						Intent i3 = new Intent(getApplicationContext(),
								UserValuesActivity.class);
						i3.putExtra("fromAddress", fromAddress);
						i3.putExtra("al", al);
						i3.putExtra("toAddress", toAddress);
						startActivity(i3);
						finish();

					}

					else {

						session.setLogin(true);
						Intent intent = new Intent(getApplicationContext(),
								UserHomePageActivity.class);
						startActivity(intent);

						finish();

					}

				}

				catch (Exception e) {

					// Reached when book_key is null or when anything in the booking branch throws;
					// it follows the same home page path as the else branch.
					session.setLogin(true);
					Intent intent = new Intent(getApplicationContext(),
							UserHomePageActivity.class);
					startActivity(intent);
					finish();
					
					
				}

			} else {

				// When the request failed before a message was read, error_msg is still its empty
				// default.
				Toast.makeText(getApplicationContext(), error_msg,
						Toast.LENGTH_LONG).show();

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_non_stop_courier_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here with no further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
