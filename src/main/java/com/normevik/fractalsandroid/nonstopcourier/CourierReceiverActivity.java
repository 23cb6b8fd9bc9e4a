/*
 * Collects a courier receiver's details, turns the typed city into ids through a background
 * lookup, and passes the sender and receiver records on to the parcel screen. onCreate reads the
 * sender list and the city, pin code and weight extras from the launching Intent, then wires the
 * form. Each focus change on the address field starts getSenderAdressDetailsAsyncTask. Its
 * onPostExecute fills the locked country, state and taluk fields and stores cityId. A submit can
 * only pass after such a lookup, because country and state are required and only the lookup writes
 * them; onFormEntered then starts CourierParcelInfoActivity with both lists.
 */
package com.normevik.fractalsandroid.nonstopcourier;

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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CourierReceiverActivity extends ActionBarActivity {
	/**
	 * Holds at most one map, since onFormEntered clears the list before adding the new entry.
	 */
	ArrayList<HashMap<String, String>> receiverList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> senderList = new ArrayList<HashMap<String, String>>();
	/**
	 * The form values are copied from the fields on every submit, while cityId comes only from the
	 * lookup and stays "" until one has finished.
	 */
	String name = "",email="",address="",mobile="",officeNumber="",country="",state="",city="",cityId="",taluk="",pinCode="";
	Button non_stop_courier_bknto_submit_button;
	EditText non_stop_coureier_bknto_name_edittext,non_stop_coureier_bknto_email_edittext,non_stop_coureier_bknto_address_edittext,non_stop_coureier_bknto_mobile_edittext,non_stop_coureier_bknto_office_phone_edittext,non_stop_coureier_bknto_country_edittext,non_stop_coureier_bknto_state_edittext,non_stop_coureier_bknto_city_edittext,non_stop_coureier_bknto_taluk_edittext,non_stop_coureier_bknto_pincode_edittext;
	SessionManager session;
	JSONParser jsonparser;
	/**
	 * Written and read by the lookup task on its background thread, and shared by every task this
	 * activity starts.
	 */
	JSONObject json;
	String username,password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courier_receiver);
		
		session = new SessionManager(getApplicationContext());
		jsonparser = new JSONParser();
		// getSerializableExtra returns null when the Intent has no SENDERLIST, which replaces the
		// empty list above; whatever arrives is forwarded unchanged in onFormEntered.
		senderList = (ArrayList<HashMap<String, String>>)getIntent().getSerializableExtra("SENDERLIST");
		
		non_stop_courier_bknto_submit_button = (Button)findViewById(R.id.non_stop_courier_bknto_submit_button);
		non_stop_coureier_bknto_name_edittext = (EditText)findViewById(R.id.non_stop_coureier_bknto_name_edittext);
		non_stop_coureier_bknto_email_edittext = (EditText)findViewById(R.id.non_stop_coureier_bknto_email_edittext);
		non_stop_coureier_bknto_address_edittext = (EditText)findViewById(R.id.non_stop_coureier_bknto_address_edittext);
		non_stop_coureier_bknto_mobile_edittext = (EditText)findViewById(R.id.non_stop_coureier_bknto_mobile_number_edittext);
		non_stop_coureier_bknto_office_phone_edittext = (EditText)findViewById(R.id.non_stop_coureier_bknto_office_phone_edittext);
		non_stop_coureier_bknto_pincode_edittext = (EditText)findViewById(R.id.non_stop_coureier_bknto_pincode_edittext);
		non_stop_coureier_bknto_country_edittext = (EditText)findViewById(R.id.non_stop_coureier_bknto_country_edittext);
		non_stop_coureier_bknto_state_edittext = (EditText)findViewById(R.id.non_stop_coureier_bknto_state_edittext);
		non_stop_coureier_bknto_city_edittext = (EditText)findViewById(R.id.non_stop_coureier_bknto_city_edittext);
		non_stop_coureier_bknto_taluk_edittext = (EditText)findViewById(R.id.non_stop_coureier_bknto_taluk_edittext);
		// Country, state and taluk are locked so only the lookup result fills them, while the city
		// stays editable because its text is the search term.
		non_stop_coureier_bknto_country_edittext.setEnabled(false);
		non_stop_coureier_bknto_state_edittext.setEnabled(false);
		non_stop_coureier_bknto_city_edittext.setEnabled(true);
		non_stop_coureier_bknto_taluk_edittext.setEnabled(false);
		// A quick booking fills in the place and pin code it was given.
		non_stop_coureier_bknto_city_edittext.setText(getIntent().getStringExtra("CITY"));
		non_stop_coureier_bknto_pincode_edittext.setText(getIntent().getStringExtra("PINCODE"));
		
		// Look up the city's country/state/taluk ids when the address field changes focus
		non_stop_coureier_bknto_address_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				try {
					// The listener fires on both gaining and losing focus, so each change starts a
					// new task; overlapping tasks can finish in any order, and the last
					// onPostExecute decides the field values.
					String nam = non_stop_coureier_bknto_city_edittext.getText().toString();
					if(!nam.equals("")){
					new getSenderAdressDetailsAsyncTask(nam).execute();
					}else{
						non_stop_coureier_bknto_city_edittext.setError("Please Put your City here");
					}
				} catch (Exception e) {
				}
				
			}
		});
		
		non_stop_courier_bknto_submit_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				name = non_stop_coureier_bknto_name_edittext.getText().toString();
				email = non_stop_coureier_bknto_email_edittext.getText().toString();
				address = non_stop_coureier_bknto_address_edittext.getText().toString();
				mobile = non_stop_coureier_bknto_mobile_edittext.getText().toString();
				officeNumber = non_stop_coureier_bknto_office_phone_edittext.getText().toString();
				country = non_stop_coureier_bknto_country_edittext.getText().toString();
				state = non_stop_coureier_bknto_state_edittext.getText().toString();
				city = non_stop_coureier_bknto_city_edittext.getText().toString();
				taluk = non_stop_coureier_bknto_taluk_edittext.getText().toString();
				pinCode = non_stop_coureier_bknto_pincode_edittext.getText().toString();
				
				// Office number, taluk and pin code are optional, and every other field must be
				// non-empty before the mobile length is checked.
				if(!(name.equals("")||email.equals("")||address.equals("")||mobile.equals("")||country.equals("")||state.equals("")||city.equals(""))){
					// Only the character count is checked, so "9876543210" passes and
					// "+919876543210", at 13 characters, gets the toast.
					if(mobile.length()==10){
						HashMap<String, String> map = new HashMap<String, String>();
						
						map.put("NAME", name);
						map.put("EMAIL", email);
						map.put("ADDRESS", address);
						map.put("MOBILE", mobile);
						map.put("OFFICENO", officeNumber);
						map.put("COUTRY", country);
						map.put("STATE", state);
						// CITY carries the id from the last lookup rather than the typed name, so
						// it is "" if no lookup has completed yet.
						map.put("CITY", cityId);
						map.put("TALUK", taluk);
						map.put("PINCODE", pinCode);
						onFormEntered(map);
					}else{
						Toast.makeText(CourierReceiverActivity.this, "Please Enter 10 Digit MobileNumber!", Toast.LENGTH_LONG).show();
					}
				}else{
					// Only the first empty field in this order is flagged; with name and state
					// both empty, only name gets an error, and state shows its error on a later
					// submit once name is filled.
					if(name.equals("")){
						non_stop_coureier_bknto_name_edittext.setError("Name is Empty!");
					}else if(email.equals("")){
						non_stop_coureier_bknto_email_edittext.setError("Mailid is Empty!");
					}else if(address.equals("")){
						non_stop_coureier_bknto_address_edittext.setError("Address is Empty!");
					}else if(mobile.equals("")){
						non_stop_coureier_bknto_mobile_edittext.setError("MobileNumber is Empty!");
					}else if(country.equals("")){
						non_stop_coureier_bknto_country_edittext.setError("Country is Empty!");
					}else if(state.equals("")){
						non_stop_coureier_bknto_state_edittext.setError("State is Empty!");
					}else if(city.equals("")){
						non_stop_coureier_bknto_city_edittext.setError("City is Empty!");
					}
				}
				
			}
		});
		
	}

	/**
	 * Puts the entered receiver in place of any entered before and opens the parcel screen with
	 * both lists.
	 */
	void onFormEntered(HashMap<String, String> map) {
		receiverList.clear();
		receiverList.add(map);
		// The map travels in the RECEIVERLIST extra, and WEIGHT is forwarded from this screen's
		// own Intent, so a missing weight arrives downstream as null.
		Intent intent = new Intent(getApplicationContext(), CourierParcelInfoActivity.class);
		intent.putExtra("SENDERLIST", senderList);
		intent.putExtra("RECEIVERLIST", receiverList);
		intent.putExtra("WEIGHT", getIntent().getStringExtra("WEIGHT"));
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_courier_receiver, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	class getSenderAdressDetailsAsyncTask extends AsyncTask<Void, String, String>{
		/**
		 * These hold the first matching city's values and stay null if parsing stops before they
		 * are read; tid starts as "" so onPostExecute can tell that no taluk came back.
		 */
		String nam,coid,id,stid,city;
		String tid = "";
		int success=0;
		public getSenderAdressDetailsAsyncTask(String nam) {
			this.nam = nam;
		}
		
		@Override
		protected String doInBackground(Void... arg0) {
			try
            {
            	// The request posts two form fields: the typed city name as "term" and the
            	// authentication key.
            	List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("term",nam));
                params.add(new BasicNameValuePair("authentication","YOUR_AUTH_KEY"));
				// Log only the search term, not the authentication key
				Log.i("Parameters", params.get(0).toString());
              // Any exception from the request, from logging a null response or from reading
              // "success" ends the task early with every result field unset, and onPostExecute
              // still runs afterwards.
              json = jsonparser.makeHttpRequest("https://parcel-app.example/app_control/t_city.php","POST", params);
              Log.i("Json", json.toString());
              success = json.getInt("success");
            } catch(Exception e){
                e.printStackTrace();
                return null;
            }
			try {
				// Only the first entry of "cities" is used, and its keys are read in order with
				// tid last. An empty array or a missing key stops reading there but keeps the
				// earlier values; for example, a missing "stid" leaves coid and id set, stid null
				// and tid "".
				JSONArray Json = json.getJSONArray("cities");
				coid = Json.getJSONObject(0).getString("coid");
				id = Json.getJSONObject(0).getString("id");
				stid = Json.getJSONObject(0).getString("stid");
				city = Json.getJSONObject(0).getString("city");
				Log.i("coid", coid);
				Log.i("id", id);
				Log.i("stid", stid);
				Log.i("city", city);
				tid = Json.getJSONObject(0).getString("tid");
			} catch (Exception e) {
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String s) {
			// This runs on the UI thread, so it may update the form views, and any exception
			// raised here is swallowed.
			super.onPostExecute(s);
			try {
				non_stop_coureier_bknto_country_edittext.setText(coid);
				non_stop_coureier_bknto_state_edittext.setText(stid);
				// The city field keeps the name searched for, so a later focus change searches
				// it again; the returned "id" is what the submit handler sends as CITY.
				cityId = id;
				// Fall back to taluk id 12 when the lookup returned none
				if(tid.equals("")){
					non_stop_coureier_bknto_taluk_edittext.setText("12");
				}else{
				non_stop_coureier_bknto_taluk_edittext.setText(tid);
				}
			} catch (Exception e) {
			}
			
		}
		
	}
}
