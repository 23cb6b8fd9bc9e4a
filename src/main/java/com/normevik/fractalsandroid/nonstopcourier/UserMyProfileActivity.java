/*
 * Shows the signed-in user's profile as disabled EditTexts filled from SessionManager values, so
 * the screen is read-only. Editing happens in UserEditProfileActivity, reached through the edit
 * button (which finishes this screen) or the menu item (which does not). Back starts a new
 * dashboard instead of returning to the previous one. The inner AsyncTask posts tag=shop_details
 * through JSONParser and, on success==1, appends one map of shop fields to al.
 */
package com.normevik.fractalsandroid.nonstopcourier;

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
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserMyProfileActivity extends ActionBarActivity {
	/**
	 * Country, state, city, taluk and office number get no text in onCreate. They are only
	 * disabled along with the rest.
	 */
	EditText mypf_name, mypf_emailid, mypf_country, mypf_state, mypf_city, mypf_taluk,mypf_pincode,mypf_address,mypf_mobileno,mypf_officeno,mypf_lastlogin,mypf_nowlogin,mypf_joined;
	String name, pincode, address, lastlogn, nowlogin, joined, mobile, officeno, mailid ,country, state, city, taluk ;
	/**
	 * Filled only by MyProfileAsynTask, one HashMap per successful response. Nothing in the shown
	 * code clears it, so repeated runs add more entries.
	 */
	ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();
	JSONParser jsonparser;
	JSONObject json;
	/**
	 * These fields start as a single space, and that value remains if the session read below
	 * throws.
	 */
	String userId = " ", userName = " ", UserPass = " ";
	SessionManager session;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home_page_myprofile);
		
		ImageView userprofile_back_button=(ImageView)findViewById(R.id.userprofile_back_button);
		userprofile_back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		jsonparser = new JSONParser();
		session = new SessionManager(getApplicationContext());
		
		Button profile_edit_button=(Button)findViewById(R.id.profile_edit_button);
		profile_edit_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),UserEditProfileActivity.class));
				// finish() removes this screen, so the edit screen does not sit on top of it in
				// the stack.
				finish();
			}
		});
		
		
		// The catch is empty, so any exception from a session getter leaves the remaining values
		// at their defaults with no message. userId comes from getareaID().
		try {
			userId = session.getareaID();
			userName = session.getUserName();
			UserPass = session.getPassword();
        } catch (Exception e) {
		
        }
	
		mypf_name = (EditText) findViewById(R.id.non_stop_coureier_myprofile_name_edittext);
		mypf_emailid = (EditText) findViewById(R.id.non_stop_coureier_myprofile_email_edittext);
		mypf_country = (EditText) findViewById(R.id.non_stop_coureier_myprofile_country_edittext);
		mypf_state = (EditText) findViewById(R.id.non_stop_coureier_myprofile_state_edittext);
		mypf_city = (EditText) findViewById(R.id.non_stop_coureier_myprofile_city_edittext);
		mypf_taluk = (EditText) findViewById(R.id.non_stop_coureier_myprofile_taluk_edittext);
		mypf_pincode = (EditText) findViewById(R.id.non_stop_coureier_myprofile_pincode_edittext);
		mypf_address = (EditText) findViewById(R.id.non_stop_coureier_myprofile_address_edittext);
		mypf_mobileno = (EditText) findViewById(R.id.non_stop_coureier_myprofile_mobile_edittext);
		mypf_officeno = (EditText) findViewById(R.id.non_stop_coureier_myprofile_office_phone_edittext);
		mypf_lastlogin = (EditText) findViewById(R.id.non_stop_coureier_myprofile_lastlogin_edittext);
		mypf_nowlogin = (EditText) findViewById(R.id.non_stop_coureier_myprofile_nowlogin_edittext);
		mypf_joined = (EditText) findViewById(R.id.non_stop_coureier_myprofile_joined_edittext);
		
		//fetch data from own preference...
		try {
			// The reads, setText calls and setEnabled calls share one try block. If any getter
			// throws, every later field stays blank and editable. For example, a failure in
			// getJoinDate() skips all the setText and setEnabled calls that follow.
			name = session.getUserName();
			pincode = session.getPincode();
			lastlogn = session.getLastLogin();
			nowlogin = session.getNowLogin();
			joined = session.getJoinDate();
			address = session.getAddress();
			mobile = session.getMobileNumber();
			mailid = session.getEmail();
			
			mypf_name.setText(name);
			mypf_emailid.setText(mailid);
			mypf_pincode.setText(pincode);
			mypf_address.setText(address);
			mypf_mobileno.setText(mobile);
			mypf_lastlogin.setText(lastlogn);
			mypf_nowlogin.setText(nowlogin);
			mypf_joined.setText(joined);
			
			
			
			// Disabling makes the boxes display-only, so the profile cannot be typed into on this
			// screen.
			mypf_name.setEnabled(false);
			mypf_emailid.setEnabled(false);
			mypf_country.setEnabled(false);
			mypf_state.setEnabled(false);
			mypf_city.setEnabled(false);
			mypf_taluk.setEnabled(false);
			mypf_pincode.setEnabled(false);
			mypf_address.setEnabled(false);
			mypf_mobileno.setEnabled(false);
			mypf_officeno.setEnabled(false);
			mypf_lastlogin.setEnabled(false);
			mypf_nowlogin.setEnabled(false);
			mypf_joined.setEnabled(false);
			
			
		} catch (Exception e) {
		
		}
	}
	
	@Override
	public void onBackPressed() {
	    // Back always opens a new dashboard and finishes this screen, rather than popping back to
	    // whatever screen launched it.
	    Intent intent = new Intent(getApplicationContext(),UserHomePageActivity.class);
	    startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_user_home_page, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// Unlike the edit button, this path does not call finish(), so the profile screen stays
		// below the edit screen.
		if (id == R.id.action_edit_profile) {
			Intent intent = new Intent(getApplicationContext(),
					UserEditProfileActivity.class);
			startActivity(intent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Takes no input, and its progress and result types are String. doInBackground runs off the UI
	 * thread and writes into the activity's json field and al list.
	 */
	class MyProfileAsynTask extends AsyncTask<Void, String, String> {
		ProgressDialog pDialog;
		Context context;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getApplicationContext()); 
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// The request body holds the single form pair tag=shop_details, sent as a POST through
			// makeHttpRequest.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("tag", "shop_details"));
			Log.i("shop_details", params.toString());
			try {
				// getting JSON Object, passing POST request parameters
				json = jsonparser.makeHttpRequest("https://courier-service.example/app_control/login.php",
								"POST", params);

				// If the request returns null, json.getInt throws NullPointerException; if
				// "success" is absent, it throws JSONException. Both go to the empty catch and add
				// nothing.
				int success = json.getInt("success");

				// Only a success value of exactly 1 produces a map. Each getString throws when its
				// key is missing, so a partial response adds no entry at all.
				if (success == 1) {
					String sid = json.getString("shop_id");
					String sname = json.getString("shop_name");
					String sbusinesstype = json.getString("business_type");
					String slogo = json.getString("logo");

					String sno = json.getString("street_shop_no");
					String sstreetname = json.getString("street_name");
					String spostalcode = json.getString("post_code");
					String sstate = json.getString("state");
					String ssuburb = json.getString("suburb");
					String sphoneno = json.getString("phone_no");
					String smobileno = json.getString("mobile_no");
					String smailid = json.getString("email_id");
					String swebsite = json.getString("website");

					// Map keys copy the JSON keys one-for-one. For example, the response's
					// "post_code" value is stored under "post_code".
					HashMap<String, String> map = new HashMap<String, String>();

					// adding each child node to HashMap key => value
					map.put("shop_id", sid);
					map.put("shop_name", sname);
					map.put("business_type", sbusinesstype);
					map.put("logo", slogo);
					map.put("street_shop_no", sno);
					map.put("street_name", sstreetname);
					map.put("post_code", spostalcode);
					map.put("state", sstate);
					map.put("suburb", ssuburb);
					map.put("phone_no", sphoneno);
					map.put("mobile_no", smobileno);
					map.put("email_id", smailid);
					map.put("website", swebsite);

					al.add(map);
				}
			} catch (Exception e) {

			}
			// The result is always null, so onPostExecute never receives data; fetched values are
			// available only through al.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the superclass hook runs here, so a finished task changes no view.
			super.onPostExecute(result);
		}

	}
}
