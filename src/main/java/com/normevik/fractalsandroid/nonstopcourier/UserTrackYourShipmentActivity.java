/*
 * Looks up a shipment's route by airway number and, when the server returns route stops, hands
 * them to a details screen. onCreate prefills the airway number from the launching intent, fetches
 * it at once and then builds a seven-character captcha. Manual lookups go through the submit
 * button, which only proceeds after the captcha button has matched the typed text against pass and
 * set isChecked. TrackOrderAsyncTask posts the number and copies the sender, the receiver and each
 * element of "cities" into trackList. Its onPostExecute then either starts the details activity
 * with those extras or shows a toast.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserTrackYourShipmentActivity extends Activity{
	
	TextView track_captcha_text_textview;
	Button non_stop_courier_signup_submit_button;
	ImageView captcha_testing_button;
	EditText non_stop_coureier_signup_address_edittext,non_stop_coureier_captche_testing_edittext;
	JSONParser jsonparser;
	JSONObject json;
	/**
	 * Airway number from the launching intent; it is null when the intent carries no "AIRWAY"
	 * extra.
	 */
	String AIRWAY="";
	/**
	 * Route stops of the latest lookup, one map per element of the response's "cities" array;
	 * cleared at the start of each lookup.
	 */
	ArrayList<HashMap<String, String>> trackList=new ArrayList<HashMap<String,String>>();
	/**
	 * Set by a matching captcha and reset after a submit starts a lookup.
	 */
	boolean isChecked=false;
	
	String font;
	
	private static final String dCase = "abcdefghijklmnopqrstuvwxyz", uCase = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	private static final String intChar = "0123456789";
	private static Random r = new Random();
	/**
	 * Current captcha text; it is static, so all instances of this activity share it, and it is
	 * replaced whenever generateCode runs.
	 */
	private static String pass = "";
	
	
	/**
	 * generateCode indexes this array with picks 0 to 3, so only the first four entries are
	 * reached.
	 */
	String []fonts={"fonts/captcha_code.otf",
									"fonts/captcha_code.otf",
									"fonts/captcha0.ttf",
									"fonts/captcha1.ttf",
									"fonts/captcha2.ttf",
									"fonts/captcha3.ttf",
									"fonts/captcha4.ttf",
									"fonts/captcha5.ttf",
									};
									
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home_page_trackyourshipment);
		
		jsonparser=new JSONParser();
		track_captcha_text_textview=(TextView)findViewById(R.id.track_captcha_text_textview);
		non_stop_coureier_signup_address_edittext=(EditText)findViewById(R.id.non_stop_coureier_signup_address_edittext);
		non_stop_coureier_captche_testing_edittext=(EditText)findViewById(R.id.non_stop_coureier_captche_testing_edittext);
		non_stop_courier_signup_submit_button=(Button)findViewById(R.id.non_stop_courier_signup_submit_button);
		captcha_testing_button=(ImageView)findViewById(R.id.captcha_testing_button);
		
		try {
			// Without the extra, AIRWAY is null and the equals call below throws. The empty catch
			// swallows that, so no automatic lookup or toast happens, but the captcha and
			// listeners are still set up.
			AIRWAY=getIntent().getStringExtra("AIRWAY");
			non_stop_coureier_signup_address_edittext.setText(AIRWAY);
				// "582000" stands for an airway number that has not been assigned yet
				if(!AIRWAY.equals("582000")){
					
				new TrackOrderAsyncTask(AIRWAY).execute();
			}
			else{
				Toast.makeText(UserTrackYourShipmentActivity.this, "Our executive will alot you the airway number. So please wait till our executive reaches you!", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
		
		// Called once per onCreate; a failed captcha attempt does not produce a new code.
		generateCode();
		
		
		ImageView track_back_button=(ImageView)findViewById(R.id.track_back_button);
		track_back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),UserHomePageActivity.class));
				finish();
			}
		});
		non_stop_courier_signup_submit_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String way_number=non_stop_coureier_signup_address_edittext.getText().toString();
				// Checks run in order: captcha first, then an empty field, then the reserved
				// number. A lookup starts only when all of them pass.
				if(!isChecked){
					Toast.makeText(UserTrackYourShipmentActivity.this, "Please Enter The Captcha Shown!", Toast.LENGTH_SHORT).show();
				}
				else if(!way_number.equals("")){
					if(!way_number.equals("582000")){
					new TrackOrderAsyncTask(way_number).execute();
					// Reset after launching, so a second lookup from this screen needs the captcha
					// confirmed again.
					isChecked=false;
					}
					else{
						Toast.makeText(UserTrackYourShipmentActivity.this, "Our executive will alot you the airway number. So please wait till our executive reaches you!", Toast.LENGTH_LONG).show();
					}
				}
				else{
					Toast.makeText(UserTrackYourShipmentActivity.this, "Please Enter Your Airway Number!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		captcha_testing_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String captcha=non_stop_coureier_captche_testing_edittext.getText().toString();
				// Exact, case-sensitive comparison with pass. A mismatch leaves isChecked
				// unchanged, so an earlier match still counts.
				if(captcha.equals(pass)){
					isChecked=true;
				}
			}
		});
		
	}
	// Builds a 7-character captcha; a pick of 2 adds no character
	private void generateCode(){
		pass = "";
		while(pass.length() != 7){
			
			// Picks 0 to 3 inclusive, and the same value is used as the font index.
			int rPick = r.nextInt((3 - 0) + 1) + 0;
		 
		// The typeface is set on the entry field on every pass, so the field ends up with the font
		// from the last pick, whichever branch that pick took.
		Typeface custom_font = Typeface.createFromAsset(getAssets(),
				fonts[rPick]);
		
		non_stop_coureier_captche_testing_edittext.setTypeface(custom_font);
			
			
			// Example: picks 0, 2, 3, 1 could append 'q', nothing, '7', 'K', giving "q7K" after
			// four passes. The loop keeps going until seven characters are collected.
			if (rPick == 0) {
			int spot = r.nextInt(26);
				
			pass = pass + dCase.charAt(spot);
		 
	        } else if (rPick == 1) {
	        	 
				int spot = r.nextInt(26);
				pass = pass + uCase.charAt(spot);
	        }
			else if (rPick == 3) {
	        	 
				int spot = r.nextInt(10);
				pass = pass + intChar.charAt(spot);
	        }
 
			
		}
		// The padding spaces are only for display; pass itself has no spaces, so the typed text
		// must omit them.
		track_captcha_text_textview.setText("  "+pass+"  ");
	}
	
	@Override
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext(),UserHomePageActivity.class));
		finish();
	}
	
	
	/**
	 * Fields carry results from doInBackground to onPostExecute because the returned String is
	 * always null. message stays null unless an exception occurs.
	 */
	class TrackOrderAsyncTask extends AsyncTask<Void, String, String>{

		ProgressDialog progress;
		int success=0;
		String message;
		String sender_name,receiver_name;
		String way_number;
		List<NameValuePair> param;
		
		
		public TrackOrderAsyncTask(String way_number) {
			this.way_number=way_number;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progress=ProgressDialog.show(UserTrackYourShipmentActivity.this, "Shipment Details", "Loading Data...", true);
			} catch (Exception e) {
			}
			try {
				// Clearing on the UI thread before doInBackground starts keeps stops from an
				// earlier lookup out of this result.
				trackList.clear();
			} catch (Exception e) {
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			
			try {
				List<NameValuePair> params1=new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("air_id",way_number));
				params1.add(new BasicNameValuePair("authentication","AUTH_TOKEN_PLACEHOLDER"));
				param=params1;
				try {
					
					json=jsonparser.makeHttpRequest("https://shipping.example/app_control/track.php", "POST", param);
					
					// A missing sender_name, receiver_name or cities throws and sets the generic
					// message. Stops added before a failure inside the loop stay in trackList.
					sender_name=json.getString("sender_name");
					receiver_name=json.getString("receiver_name");
					JSONArray jsonarr=json.getJSONArray("cities");
					for(int i=0;i<jsonarr.length();i++){
						
						String taluk=jsonarr.getJSONObject(i).getString("taluk");
						String city=jsonarr.getJSONObject(i).getString("city");
						String reason=jsonarr.getJSONObject(i).getString("reason");
						String coming_time=jsonarr.getJSONObject(i).getString("coming_time");
						String going_time=jsonarr.getJSONObject(i).getString("going_time");
						
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("taluk", taluk);
						map.put("city", city);
						map.put("reason", reason);
						map.put("coming_time", coming_time);
						map.put("going_time", going_time);
						
						trackList.add(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
					message="Some Technical Issue!\n Please Try Again Later!";
				}
			} catch (Exception e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			try {
				progress.dismiss();
			} catch (Exception e) {
			}
			if(success==0){
				// The result is judged by trackList: any parsed stop opens the details screen.
				// With no stops, the toast shows the exception message, or "InValid AirWay
				// Number!" when the response parsed but held no cities.
				if(trackList.size()!=0){
					Intent intent=new Intent(getApplicationContext(),TrackDetialsActivity.class);
					
					// trackList is an ArrayList of HashMaps, both Serializable, so it travels as a
					// serializable extra.
					intent.putExtra("trackList", trackList);
					intent.putExtra("sender_name", sender_name);
					intent.putExtra("receiver_name", receiver_name);
					intent.putExtra("trackList", trackList);
					
					startActivity(intent);
					// Finishing means back from the details screen does not return here.
					finish();
				}
				else{
					Toast.makeText(UserTrackYourShipmentActivity.this, message==null ? "InValid AirWay Number!" : message, Toast.LENGTH_SHORT).show();
				}
				
			}
			else{
				Toast.makeText(UserTrackYourShipmentActivity.this, "Please Enter Valid Track ID!", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
