/*
 * Shows a forgot-password screen with one email field and two buttons, and both buttons lead to
 * the login activity and close this screen. Submit copies the typed address into mailID before it
 * navigates. The device back key does not leave at once: it opens a Yes/No dialog, and Yes opens
 * login and then ends the whole process.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;

public class UserForgetPwdActivity extends ActionBarActivity {
	/**
	 * Views are looked up once in onCreate, so these fields are null until setContentView has
	 * inflated the layout.
	 */
	Button forgotpwd_back_button,forgotpwd_submit_button;
	EditText forgotpwd_email_id;
	JSONParser jsonparser;
	JSONObject json;
	String mailID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_non_stop_courier_forgetpwd);
		
		// The parser and json fields are set up here, but no shown method sends a request with
		// them.
		jsonparser=new JSONParser();
		forgotpwd_email_id=(EditText)findViewById(R.id.non_stop_coureier_forgotpwd_emailid);
		
		forgotpwd_submit_button=(Button)findViewById(R.id.non_stop_coureier_forgotpwd_submit_button);
		
		forgotpwd_back_button=(Button)findViewById(R.id.non_stop_coureier_forgotpwd_back_button);
		
		forgotpwd_back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Back returns to the login page, and finish() drops this screen from the back
				// stack so it is not returned to.
				startActivity(new Intent(getApplicationContext(),NonStopCourierLoginActivity.class));
				finish();
			}
		});
		
		forgotpwd_submit_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// getText() on an EditText returns an empty Editable rather than null when the box
				// is blank, so mailID becomes "" in that case and toString() cannot throw.
				mailID=forgotpwd_email_id.getText().toString();
				
				startActivity(new Intent(getApplicationContext(),NonStopCourierLoginActivity.class));
				finish();
			}
		});
	}
	
	/**
	 * super.onBackPressed() is not called, so back never closes the screen directly; leaving
	 * depends on the dialog's Yes button.
	 */
	@Override
	public void onBackPressed() {
		//General Exit Alert Dialog
		showDialog();
	}
	
	void showDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage("Are You Sure To Close This Page?");
		alertDialogBuilder.setPositiveButton("Yes",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					//After clicking Yes, open the login page and close the APPLICATION
					Intent i = new Intent(getApplicationContext(), NonStopCourierLoginActivity.class);
					startActivity(i);
					UserForgetPwdActivity.this.finish();
					// System.exit(0) ends the entire process, not only this activity, right after
					// the login activity has been requested.
					System.exit(0);
				}
			});	
		
		// The No listener is empty: the dialog dismisses itself on a button press and the activity
		// stays as it was.
		alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				//If Choose No then stay on the same page
			}
		});
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
