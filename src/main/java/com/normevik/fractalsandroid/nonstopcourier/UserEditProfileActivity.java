/*
 * Shows the user's profile, prefilled from the session, and sends edited values to the server.
 * onCreate copies session values into both the activity's string fields and the text boxes. The
 * update button copies the ten boxes back into those fields and starts a submit task, which passes
 * four values through its constructor and reads the other six straight from the activity fields.
 * When the server reports no error, the same values are written back into the session and the home
 * page opens. A second task class fetches shop details into a list of maps.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserEditProfileActivity extends ActionBarActivity {
	EditText edpf_name,edpf_emailid,edpf_country,edpf_state,edpf_city,edpf_taluk,edpf_pincode,
	edpf_address,edpf_mobileno,edpf_officeno;
	/**
	 * These fields are shared between onCreate, the click handler and the submit task. The task
	 * reads mailid, country, state, city, taluk and officeno from here when it runs.
	 */
	String address,pincode,mobile,name,mailid,country,state,city,taluk,officeno,nowlogin,lastlogn,joined,pincde;
	Button edpf_update,edpf_edit;
	String userID="";
	JSONParser jsonparser;
	JSONObject json;
	/**
	 * Filled only by MyEditProfileAsynTask, one map per successful reply.
	 */
	ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String,String>>();
	SessionManager session;
	String pass="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home_page_editprofile);
		session = new SessionManager(getApplicationContext());
		jsonparser = new JSONParser();
		userID = ""+session.getUserId();
		ImageView edit_profile_back_button=(ImageView)findViewById(R.id.edit_profile_back_button);
		edit_profile_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edpf_name = (EditText)findViewById(R.id.non_stop_coureier_editmyprofile_name_edittext);
		edpf_emailid = (EditText)findViewById(R.id.non_stop_coureier_editmyprofile_email_edittext);
		edpf_country = (EditText)findViewById(R.id.non_stop_coureier_editmyprofile_country_edittext);
		edpf_state = (EditText)findViewById(R.id.non_stop_coureier_editmyprofile_state_edittext);
		edpf_city = (EditText)findViewById(R.id.non_stop_coureier_editmyprofile_city_edittext);
		edpf_taluk = (EditText)findViewById(R.id.non_stop_coureier_editmyprofile_taluk_edittext);
		edpf_pincode = (EditText)findViewById(R.id.non_stop_coureier_editmyprofile_pincode_edittext);
		edpf_address = (EditText)findViewById(R.id.non_stop_coureier_editmyprofile_address_edittext);
		edpf_mobileno = (EditText)findViewById(R.id.non_stop_coureier_editmyprofile_mobile_edittext);
		edpf_officeno = (EditText)findViewById(R.id.non_stop_coureier_editmyprofile_office_phone_edittext);
		edpf_update = (Button)findViewById(R.id.non_stop_courier_editmyprofile_edit_button);
		// The empty catch means an exception partway through leaves the remaining boxes as the
		// layout set them, with no message.
		try{
		 name=session.getUserName();
		 pincode =session.getPincode();
		lastlogn =session.getLastLogin();
		nowlogin =session.getNowLogin();
		 joined =session.getJoinDate();
		 address =session.getAddress();
		 mobile =session.getMobileNumber();
		 mailid=session.getEmail();
		 country=session.getCountry();
		 state=session.getState();
		 city=session.getCity();
		 taluk=session.getTaluk();
		 officeno=session.getOfficeNumber();
		 edpf_name.setText(name);
		 edpf_emailid.setText(mailid);
		 edpf_country.setText(country);
		 edpf_state.setText(state);
		 edpf_city.setText(city);
		 edpf_taluk.setText(taluk);
		 edpf_officeno.setText(officeno);
		 edpf_pincode.setText(pincode);
		 edpf_address.setText(address);
		 edpf_mobileno.setText(mobile);
		}catch(Exception e){
			
		}
		
		edpf_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every box is copied, even those the constructor below does not take, because the
				// task and the session saves read the rest from these fields.
				name=edpf_name.getText().toString();
				mailid=edpf_emailid.getText().toString();
				country=edpf_country.getText().toString();
				state=edpf_state.getText().toString();
				city=edpf_city.getText().toString();
				taluk=edpf_taluk.getText().toString();
				pincode = edpf_pincode.getText().toString();
				address=edpf_address.getText().toString();
				mobile=edpf_mobileno.getText().toString();
				officeno=edpf_officeno.getText().toString();
				// No field is checked before sending, so empty boxes go to the server as empty
				// strings.
				new MyEditProfileSubmitAsynTask(name,pincode,address,mobile).execute();
			}
		});
		
		
	}
	@Override
	public void onBackPressed() {
		Intent back = new Intent(getApplicationContext(), UserMyProfileActivity.class);
		startActivity(back);
		finish();
	}
	
	class MyEditProfileAsynTask extends AsyncTask<Void, String, String>{
		Context context;
		ProgressDialog pDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getApplicationContext());
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// The request carries only the tag, username and password pairs shown here; no user id
			// is added.
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("tag", "upt_profile"));
			params1.add(new BasicNameValuePair("username", "upt_profile"));
			params1.add(new BasicNameValuePair("password", "upt_profile"));
			Log.i("shop_details", params1.toString());
			try {
				json = jsonparser.makeHttpRequest("https://courier-service.example/app_control/login.php", "POST",params1);
				Log.i("JSON Data", json.toString());
				int success = json.getInt("success");
				// Only success == 1 adds a map. Any other value, a missing key or a failed request
				// adds nothing and reports nothing, since the catch is empty.
				if(success==1){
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
				
				// The thirteen reply fields are copied under the same keys they had in the JSON.
				HashMap<String, String> map = new HashMap<String, String>();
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
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	
	class MyEditProfileSubmitAsynTask extends AsyncTask<Void, String, String>{
		Context context;
		ProgressDialog pDialog;
		ProgressDialog progress;
		boolean error=false;
		/**
		 * The constructor sets only uname, pincd, addres and mobileno; the other fields here stay
		 * null. That is why the request and the saves below use the activity's fields.
		 */
		String uname,addres,mobileno,pincd,email,cty,
				 tluk,stat,county,officeno;
		
		public MyEditProfileSubmitAsynTask(String name, String pincode, String address,
				String mobileno) {
			this.uname = name;
			this.pincd = pincode;
			this.addres = address;
			this.mobileno = mobileno;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
			// Uses the activity as context because a ProgressDialog needs a window token. If show
			// throws, progress stays null and the catch in onPostExecute absorbs the later
			// dismiss.
			progress = ProgressDialog.show(UserEditProfileActivity.this, "Order Details", "Loading Data...", true);
			}catch(Exception e){
				
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("tag", "upt_profile"));
			params1.add(new BasicNameValuePair("userid", userID));
			params1.add(new BasicNameValuePair("name", uname));
			params1.add(new BasicNameValuePair("address", addres));
			params1.add(new BasicNameValuePair("mnumber", mobileno));
			params1.add(new BasicNameValuePair("pin_code", pincd));
			// The rest of the form, under the keys that sign-up sends them with
			params1.add(new BasicNameValuePair("email", mailid));
			// Qualified with the outer class because this task declares its own officeno field,
			// which would otherwise shadow the activity's edited value.
			params1.add(new BasicNameValuePair("onumber", UserEditProfileActivity.this.officeno));
			params1.add(new BasicNameValuePair("country", country));
			params1.add(new BasicNameValuePair("state", state));
			params1.add(new BasicNameValuePair("city", city));
			params1.add(new BasicNameValuePair("tid", taluk));
			try {
				json = jsonparser.makeHttpRequest("https://courier-service.example/app_control/login.php", "POST",params1);
				Log.i("JSON Data", json.toString());
				// A reply lacking "error" throws and counts as a failure, the same as a network
				// error.
				error = json.getBoolean("error");
			} catch (Exception e) {
				error = true;
			}	
			
			return null;
		}
			
			@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
			// Dismissed before the outcome is handled, so the spinner goes away on both paths.
			progress.dismiss();
			}catch(Exception e){
				
			}
			if(!error){
				// The edited values are split across three session writes, with name and mobile
				// number passed to two of them. The home page opens only after all three.
				session.saveUserEditedDetaila(uname, addres, mobileno, pincd);
				session.saveUserDetails(uname, mailid, mobileno);
				session.saveUserAreaDetails(country, state, city, taluk, UserEditProfileActivity.this.officeno);
				Toast.makeText(getApplicationContext(), "Updated Successfully!!!", Toast.LENGTH_LONG).show();
				Intent back = new Intent(getApplicationContext(), UserHomePageActivity.class);
				startActivity(back);
				finish();
			}else{
				// On failure the form stays open with its edits, so the user can press update
				// again.
				Toast.makeText(UserEditProfileActivity.this, "Some Technical Issue!\n Please Try Again Later!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
