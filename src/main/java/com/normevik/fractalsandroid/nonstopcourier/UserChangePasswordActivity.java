/*
 * Lets a signed-in user change their password. The form is checked locally, then a background task
 * posts the old and new passwords with the session's user id to the server. On success the task
 * stores the new password in the session and returns to the home page. The task shares the
 * activity's parser and last-response fields rather than holding its own. The back key leads to
 * the profile screen instead.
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserChangePasswordActivity extends ActionBarActivity {
	SessionManager session;
	Button submitbtn; 
	EditText et_username,et_oldpwd,et_newpwd,et_cfmpwd;
	String userID;
	JSONParser jsonparser;
	JSONObject json;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home_page_changepassword);
		jsonparser = new JSONParser();
		session = new SessionManager(getApplicationContext());
		// The user id is read once here and the task sends this value, so a session change after
		// the screen opens is not picked up.
		userID =""+session.getUserId();
		
		et_username = (EditText)findViewById(R.id.non_stop_coureier_pwd_username_edittext);
		et_oldpwd= (EditText)findViewById(R.id.non_stop_coureier_pwd_oldpwd_edittext);
		et_newpwd = (EditText)findViewById(R.id.non_stop_coureier_pwd_pwd_edittext);
		et_cfmpwd = (EditText)findViewById(R.id.non_stop_coureier_pwd_cfpwd_edittext);
		submitbtn = (Button)findViewById(R.id.non_stop_courier_pwdsubmit_button);
		
		submitbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String uname = et_username.getText().toString();
				String oldpwd = et_oldpwd.getText().toString();
				String newpwd = et_newpwd.getText().toString();
				String cfmpwd = et_cfmpwd.getText().toString();
				// Any empty password box stops the request and marks each empty box with its own
				// error text. The username box takes no part in this check.
				if(et_oldpwd.getText().toString().equals("") || et_newpwd.getText().toString().equals("") || et_cfmpwd.getText().toString().equals("") ){
					if(oldpwd.equals("")){
						et_oldpwd.setError("Enter Your Current Password here!");
					}
					if(newpwd.equals("")){
						et_newpwd.setError("Please Enter your New password here!");
					}
					if(cfmpwd.equals("")){
						et_cfmpwd.setError("Please Re-Enter your New password here!");
					}
				}else{
				// Only a matching pair reaches the server. For example, new "abc1" with confirm
				// "abc" flags the confirm box and sends nothing.
				if(newpwd.equals(cfmpwd)){
				new PasswordChangesAsynTask(getApplicationContext(), oldpwd,newpwd).execute();
				}else{
					et_cfmpwd.setError("Password does not matched!");
				}
				}
			}
		});
	}
	class PasswordChangesAsynTask extends AsyncTask<Void, String, String>{
		Context context;
		ProgressDialog pDialog;
		boolean error_true;
		int success=0;
		String error_msg="";
		String oldpwd,newpwd,cnpwd,username;
		
		public PasswordChangesAsynTask(Context context,String oldpwd,String newpwd) {
			this.oldpwd = oldpwd;
			this.newpwd = newpwd;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getApplicationContext());
		}

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("tag", "change_pass"));
			params1.add(new BasicNameValuePair("userid", userID));
			params1.add(new BasicNameValuePair("password", oldpwd));
			params1.add(new BasicNameValuePair("new_password", newpwd));
			Log.i("change_pass", "userid=" + userID);
			try {
				json = jsonparser.makeHttpRequest("https://www.courier-service.example/app_control/login.php", "POST",params1);
				Log.i("JSON Data", json.toString());
				// A reply without an "error" key throws here and is handled as a failure by the
				// catch below, the same as a network or parse failure.
				error_true = json.getBoolean("error");
				if(error_true){
					 error_msg = json.getString("error_msg");
				}
			} catch (Exception e) {
				// Any exception forces the failure path with a generic message, so onPostExecute
				// shows a toast instead of saving.
				error_true = true;
				error_msg = "Some Technical Issue!\n Please Try Again Later!";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// This runs on the UI thread. The session keeps the new password only after the server
			// reported no error.
			if(!error_true){
			session.savePassword(newpwd);
			Toast.makeText(getApplicationContext(), "Password Successfully Changed!!!", Toast.LENGTH_LONG).show();
			Intent back = new Intent(getApplicationContext(), UserHomePageActivity.class);
			startActivity(back);
			finish();
			}else{
				Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_LONG).show();	
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent back = new Intent(getApplicationContext(), UserMyProfileActivity.class);
		startActivity(back);
		finish();
	}
}
