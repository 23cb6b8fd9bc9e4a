/*
 * Collects a courier account's details from a signup form, checks them on the main thread, and
 * posts them to a remote PHP endpoint from a background task. A submit click copies every field
 * into the activity's string fields and stops at the first empty required field. It then checks
 * the email format, the password match, a 10-character mobile number and the terms flag in that
 * order, showing a field error or toast at the first failure. Only when all checks pass does it
 * start RegistrationAsynTask, whose onPostExecute either clears the form and opens the home screen
 * or toasts the error. Back returns to the first home screen rather than the previous one.
 */
package com.normevik.fractalsandroid.nonstopcourier;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NonStopCourierSignupActivity extends ActionBarActivity {
	EditText register_emailid;
	EditText register_name;
	EditText register_mobileno;
	EditText register_officephone;
	EditText register_password;
	EditText register_confirm_password;
	EditText register_country;
	EditText register_state;
	EditText register_city;
	EditText register_taluk;
	EditText register_address;
	CheckBox register_login_check_terms;
	Button non_stop_courier_signup_submit_button;
	JSONParser jsonparser;
	/**
	 * Holds the latest server response; doInBackground writes it from the worker thread.
	 */
	JSONObject json;
	String emailid;
	String name;
	String mobileno;
	String officephone;
	String password;
	String confirmpassword;
	String country;
	String state;
	String city;
	String taluk;
	String address;
	/**
	 * Follows the terms checkbox through its change listener and starts false, so a submit before
	 * the box is ever ticked is refused.
	 */
	boolean checked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_non_stop_courier_signup);
		register_name = (EditText) findViewById(R.id.non_stop_coureier_signup_name_edittext);
		register_emailid = (EditText) findViewById(R.id.non_stop_coureier_signup_email_edittext);
		register_mobileno = (EditText) findViewById(R.id.non_stop_coureier_signup_mobile_edittext);
		register_officephone = (EditText) findViewById(R.id.non_stop_coureier_signup_office_phone_edittext);
		register_country = (EditText) findViewById(R.id.non_stop_coureier_signup_country_edittext);
		register_state = (EditText) findViewById(R.id.non_stop_coureier_signup_state_edittext);
		register_city = (EditText) findViewById(R.id.non_stop_coureier_signup_city_edittext);
		register_taluk = (EditText) findViewById(R.id.non_stop_coureier_signup_taluk_edittext);
		register_address = (EditText) findViewById(R.id.non_stop_coureier_signup_address_edittext);
		register_password = (EditText) findViewById(R.id.non_stop_coureier_signup_password_edittext);
		register_confirm_password = (EditText) findViewById(R.id.non_stop_coureier_signup_confirm_password_edittext);
		CheckBox register_login_check_terms = (CheckBox) findViewById(R.id.signup_privacy_poicy_checkbox);
		non_stop_courier_signup_submit_button = (Button) findViewById(R.id.non_stop_courier_signup_submit_button);
		jsonparser = new JSONParser();
		// The listener only copies isChecked into the checked field; the submit handler reads that
		// field later instead of querying the checkbox.
		register_login_check_terms
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							checked = true;

						} else {
							checked = false;

						}
					}
				});
		non_stop_courier_signup_submit_button
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						emailid = register_emailid.getText().toString();
						name = register_name.getText().toString();
						mobileno = register_mobileno.getText().toString();
						officephone = register_officephone.getText().toString();
						password = register_password.getText().toString();
						confirmpassword = register_confirm_password.getText()
								.toString();
						country = register_country.getText().toString();
						state = register_state.getText().toString();
						city = register_city.getText().toString();
						taluk = register_taluk.getText().toString();
						address = register_address.getText().toString();
						// Only these five fields count as required. The chain below flags just the
						// first empty field in its own order (name before email), so a user with
						// several blanks sees one error per click.
						if (emailid.equals("") || name.equals("")
								|| mobileno.equals("") || password.equals("")
								|| confirmpassword.equals("")) {

							if (name.equals("")) {
								register_name.setError("Username is Empty!");
							} else if (emailid.equals("")) {
								register_emailid.setError("MailID is Empty!");
							} else if (mobileno.equals("")) {
								register_mobileno
										.setError("Mobileno is Empty!");
							} else if (password.equals("")) {
								register_password.setError("password is Empty!");
							} else if (confirmpassword.equals("")) {
								register_confirm_password
										.setError(" confirm_password is Empty!");
							} else if (officephone.equals("")) {
								register_officephone
										.setError("officenumber is Empty!");
							} else if (country.equals("")) {
								register_country.setError("country is Empty!");
							} else if (state.equals("")) {
								register_state.setError("state is Empty!");
							} else if (city.equals("")) {
								register_city.setError("city is Empty!");
							} else if (taluk.equals("")) {
								register_taluk.setError("taluk is Empty!");
							} else if (address.equals("")) {
								register_address.setError("address is Empty!");
							}

						} else {
							// Each check runs only after the previous one passes, so only the
							// earliest failure is reported, e.g. a bad email hides a password
							// mismatch.
							if (emailValidator(emailid)) {
								if (password.equals(confirmpassword)) {
									// length() counts characters, not digits: "9876543210" passes,
									// while 9 or 11 characters get the toast.
									if (mobileno.length() == 10) {
										if (checked) {
											// The values go in through the constructor, so the
											// task keeps its own references and a later click
											// cannot change what this request sends.
											new RegistrationAsynTask(
													getApplicationContext(),
													emailid, name, mobileno,
													officephone, password,
													confirmpassword, country,
													state, city, taluk, address)
													.execute();

										} else {
											Toast.makeText(
													NonStopCourierSignupActivity.this,
													"Please check the Terms and Conditions!",
													Toast.LENGTH_SHORT).show();
										}

									} else {
										Toast.makeText(
												NonStopCourierSignupActivity.this,
												"Please Enter Your 10 Digit Mobile Number!",
												Toast.LENGTH_SHORT).show();
									}

								} else {
									Toast.makeText(
											NonStopCourierSignupActivity.this,
											"Password does not Match!\n Please Check Your confirm Password!",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								register_emailid
										.setError("Please Enter Valid Email id!");
							}
						}

					}
				});
	}

	protected boolean emailValidator(String email) {
		Pattern pattern;
		Matcher matcher;
		final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Runs the network request off the main thread and reports the outcome to onPostExecute
	 * through error_true and error_msg, not through its String result.
	 */
	class RegistrationAsynTask extends AsyncTask<Void, String, String> {
		Context applicationContext;
		String mailid, uname, phoneno, officeno, pwd, confirmpwd, ucountry,
				ustate, ucity, utaluk, uaddress;
		/**
		 * Defaults to false; only doInBackground sets it, from the server's "error" flag or from a
		 * caught failure.
		 */
		boolean error_true;
		String error_msg = "";

		public RegistrationAsynTask(Context context, String emailid,
				String name, String mobileno, String officephone,
				String password, String confirmpassword, String country,
				String state, String city, String taluk, String address) {

			applicationContext = context;
			mailid = emailid;
			uname = name;
			phoneno = mobileno;
			officeno = officephone;
			pwd = password;
			confirmpwd = confirmpassword;
			ucountry = country;
			ustate = state;
			ucity = city;
			utaluk = taluk;
			uaddress = address;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Builds the POST body. The keys must match what the endpoint reads; for example,
				// the taluk value goes under "tid".
				List<NameValuePair> params1 = new ArrayList<NameValuePair>(12);
				params1.add(new BasicNameValuePair("tag", "register"));
				params1.add(new BasicNameValuePair("email", mailid));
				params1.add(new BasicNameValuePair("name", uname));
				params1.add(new BasicNameValuePair("mnumber", phoneno));
				params1.add(new BasicNameValuePair("onumber", officeno));
				params1.add(new BasicNameValuePair("address", uaddress));
				params1.add(new BasicNameValuePair("password", pwd));
				params1.add(new BasicNameValuePair("city", ucity));
				params1.add(new BasicNameValuePair("state", ustate));
				params1.add(new BasicNameValuePair("country", ucountry));
				params1.add(new BasicNameValuePair("tid", utaluk));
				
				try {
					String url="https://parcel-app.example/app_control/login.php";
					json = jsonparser.makeHttpRequest(url, "POST", params1);
					Log.i("Json", json.toString());
					// A missing "error" key or a null response throws here and lands in the catch
					// below. error_msg is read only when the flag is true.
					error_true = json.getBoolean("error");
					if(error_true)
						error_msg = json.getString("error_msg");
				} catch (Exception e) {
					e.printStackTrace();
					// Any request or parsing failure counts as a registration error, so the user
					// sees the generic message instead of a success.
					error_true = true;
					error_msg = "Some Technical Issue!\n Please Try Again Later!";
				}

			} catch (Exception e) {
			}
			// The returned value is ignored; the outcome is carried by the two fields.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the form views can be changed directly here.
			if (!error_true) {
				register_emailid.setText("");
				register_name.setText("");
				register_mobileno.setText("");
				register_officephone.setText("");
				register_password.setText("");
				register_confirm_password.setText("");
				register_country.setText("");
				register_state.setText("");
				register_city.setText("");
				register_taluk.setText("");
				register_address.setText("");
				Toast.makeText(getApplicationContext(),
						"User Registered Successfuly!", Toast.LENGTH_LONG)
						.show();
				// The activity finishes after opening the home screen, so Back there does not
				// return to this submitted form.
				startActivity(new Intent(getApplicationContext(),UserHomePageActivity.class));
				finish();
			} else {
				// Shows the server-supplied message, or the technical-issue one when the request
				// failed.
				Toast.makeText(getApplicationContext(),
						error_msg, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens FirstMainHomeActivity and finishes this screen, so the form is not left on
		// the back stack.
		Intent startmain = new Intent(getApplicationContext(), FirstMainHomeActivity.class);
		startActivity(startmain);
		finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_non_stop_courier_signup, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// The settings item is consumed but does nothing.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
