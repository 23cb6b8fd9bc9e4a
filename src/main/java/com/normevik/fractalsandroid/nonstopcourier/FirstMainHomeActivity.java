/*
 * Collects a from and a to address, refuses to continue while either is empty, and stores both in
 * Global's static fields before moving on. Where Book Now leads depends on the "FromMAin" extra
 * read in onCreate: "YES" goes straight to NonStopSenderDetails, and anything else, including a
 * missing extra, goes to the login screen with the booking key. The other four buttons each start
 * one screen. Every navigation finishes this activity, so Back does not return here.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * The launcher: takes the from and to addresses of a booking, and opens quick booking, login,
 * signup and the forgot-password page.
 */
public class FirstMainHomeActivity extends ActionBarActivity {
	EditText first_main_home_from_address_edittext, first_main_home_to_address_edittext;
	Button first_main_home_book_now_button, first_main_home_quick_book_button,
			first_main_home_login_button, first_main_home_signup_button,
			first_main_home_forget_password_button;
	String fromMain = "", fromAddress, toAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_main_home);

		// "YES" when the dashboard's Book Now tile opened this screen, so the user is logged in.
		try {
			// getStringExtra returns null when the extra is absent, so on a normal launch fromMain
			// becomes null rather than keeping its "" default.
			fromMain = getIntent().getStringExtra("FromMAin");
		} catch (Exception e) {

		}

		first_main_home_from_address_edittext = (EditText) findViewById(R.id.first_main_home_from_address_edittext);
		first_main_home_to_address_edittext = (EditText) findViewById(R.id.first_main_home_to_address_edittext);
		first_main_home_book_now_button = (Button) findViewById(R.id.first_main_home_book_now_button);
		first_main_home_quick_book_button = (Button) findViewById(R.id.first_main_home_quick_book_button);
		first_main_home_login_button = (Button) findViewById(R.id.first_main_home_login_button);
		first_main_home_signup_button = (Button) findViewById(R.id.first_main_home_signup_button);
		first_main_home_forget_password_button = (Button) findViewById(R.id.first_main_home_forget_password_button);

		first_main_home_book_now_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fromAddress = first_main_home_from_address_edittext.getText().toString();
				toAddress = first_main_home_to_address_edittext.getText().toString();
				// Only an exact empty string is refused; an address made only of spaces passes.
				if (!fromAddress.equals("") && !toAddress.equals("")) {
					// Set before the next screen starts, so whichever path follows reads the
					// addresses just typed.
					Global.fo_addr = fromAddress;
					Global.to_addr = toAddress;
					Intent intent;
					// "YES".equals(...) is false for null, so a launch without the extra takes the
					// login branch without throwing.
					if ("YES".equals(fromMain)) {
						intent = new Intent(getApplicationContext(), NonStopSenderDetails.class);
					} else {
						// Logging in with the booking key goes on to UserValuesActivity.
						intent = new Intent(getApplicationContext(), NonStopCourierLoginActivity.class);
						intent.putExtra(NonStopCourierLoginActivity.BOOKING_KEY, "BOOKING_KEY");
					}
					startActivity(intent);
					finish();
				} else if (fromAddress.equals("")) {
					first_main_home_from_address_edittext.setError("From Address is Empty!");
				} else {
					first_main_home_to_address_edittext.setError("To Address is Empty!");
				}
			}
		});

		// Like the three buttons after it, this starts its screen and finishes the launcher, so a
		// new launcher instance is needed to use another button.
		first_main_home_quick_book_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), UserBookNowActivity.class));
				finish();
			}
		});

		first_main_home_login_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), NonStopCourierLoginActivity.class));
				finish();
			}
		});

		first_main_home_signup_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), NonStopCourierSignupActivity.class));
				finish();
			}
		});

		first_main_home_forget_password_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), UserForgetPwdActivity.class));
				finish();
			}
		});
	}
}
