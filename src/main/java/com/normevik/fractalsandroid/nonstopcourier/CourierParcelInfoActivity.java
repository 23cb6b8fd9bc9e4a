/*
 * Collects a parcel's length, width, height and weight, and pairs them with the sender and
 * receiver details handed over from the previous screen. A valid submit starts two background
 * tasks that share the session, the parser and the json field: a booking request, then a price
 * request. The booking task must finish before the price task's result handler runs, because that
 * handler checks the invoice the booking task saved. When the price task ends, it either shows an
 * error toast or opens the package screen with two price lists and the weight.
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

public class CourierParcelInfoActivity extends ActionBarActivity {
	/**
	 * Both lists are replaced in onCreate by intent extras, and the tasks read only index 0. A
	 * null or empty list throws inside a task's outer try and is swallowed, so the price task then
	 * reports a failure.
	 */
	ArrayList<HashMap<String, String>> receiverList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> senderList = new ArrayList<HashMap<String, String>>();
	
	ArrayList<HashMap<String, String>> parcelInfoList = new ArrayList<HashMap<String, String>>();
	/**
	 * The price task fills these from the first and second entries of the price response. They are
	 * activity fields, so each successful submit appends one more map to each list rather than
	 * replacing them.
	 */
	ArrayList<HashMap<String, String>> pricelist1 = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> pricelist2 = new ArrayList<HashMap<String, String>>();


	Button bknnext_submit_button;
	EditText bknlnght_edittext, bknwidth_edittext, bknheigth_edittext,
			bknkg_edittext;
	/**
	 * The raw text of the fields is sent as strings and never parsed as numbers.
	 */
	String len, wid, hth, kg;

	JSONParser jsonparser;
	/**
	 * Each task overwrites this shared field with its own response.
	 */
	JSONObject json;

	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courier_parcel_info);
		jsonparser=new JSONParser();		
		session = new SessionManager(getApplicationContext());

		// These are unchecked casts of the serializable extras set by the calling screen.
		senderList = (ArrayList<HashMap<String, String>>) getIntent()
	    				.getSerializableExtra("SENDERLIST");
	    		receiverList = (ArrayList<HashMap<String, String>>) getIntent()
	    				.getSerializableExtra("RECEIVERLIST");
	    		
		bknlnght_edittext = (EditText) findViewById(R.id.non_stop_coureier_bknlnght_edittext);
		bknwidth_edittext = (EditText) findViewById(R.id.non_stop_coureier_bknwidth_edittext);
		bknheigth_edittext = (EditText) findViewById(R.id.non_stop_coureier_bknheigth_edittext);
		bknkg_edittext = (EditText) findViewById(R.id.non_stop_coureier_bknkg_edittext);
		bknnext_submit_button = (Button) findViewById(R.id.non_stop_courier_bknnext_submit_button);
		// The weight field is prefilled from the calling screen's WEIGHT extra.
		bknkg_edittext.setText(getIntent().getStringExtra("WEIGHT"));
		
		try{
			// Both lists are still empty here, since only the price task fills them, so these logs
			// print an empty list.
			Log.i("pricelist1", pricelist1.toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
		try{
			Log.i("pricelist2", pricelist2.toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		bknnext_submit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				len = bknlnght_edittext.getText().toString();
				wid = bknwidth_edittext.getText().toString();
				hth = bknheigth_edittext.getText().toString();
				kg = bknkg_edittext.getText().toString();
				
				HashMap<String, String> hashmap = new HashMap<String, String>();
				
				hashmap.put("LENGTH", len);
				hashmap.put("WIDTH", wid);
				hashmap.put("HIEGHT", hth);
				hashmap.put("WEIGHT", kg);
				
				
				parcelInfoList.add(hashmap);
				

				// Only the first empty field, checked in the order length, width, height, weight,
				// gets an error. For example, with length "10" and both width and height empty,
				// only width is marked. The check is an exact comparison with "", so text made
				// only of spaces passes.
				if ((len.equals("")) || (wid.equals(""))
						|| (hth.equals("")) || (kg.equals(""))) {
					if (len.equals(""))
						bknlnght_edittext
								.setError("Please Enter Length Value!");
					else if (wid.equals(""))
						bknwidth_edittext
								.setError("Please Enter Width Value!");
					else if (hth.equals(""))
						bknheigth_edittext
								.setError("Please Enter height Vlaue!");
					else if (kg.equals(""))
						bknkg_edittext
								.setError("Please Enter Weight Value!");

				} else {
					// The price task opens the next screen once both tasks are done; they run one
					// after the other on AsyncTask's serial executor.
					bknnext_submit_button.setEnabled(false);
					// The disabled button blocks a second pair of tasks until the price task
					// re-enables it in onPostExecute.
					new BookNowAsynctask(len, wid, hth, kg).execute();
					new PriceCalculationAsyncTask(kg).execute();
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_courier_parcel_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Posts sender, receiver and parcel data to the booking endpoint and stores the first returned
	 * invoice number in the session; a failure leaves none, which the price task tells the user.
	 */
	class BookNowAsynctask extends AsyncTask<Void, String, String> {
		/**
		 * These hold the values captured at click time, so later edits to the fields do not change
		 * this request.
		 */
		String leh, wth, hth, kg;
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * This is set from the booking response, but the next-screen decision uses the price
		 * task's own success field.
		 */
		int success = 0;

		public BookNowAsynctask(String len, String wid, String hgth, String kg) {
			leh = len;
			wth = wid;
			hth = hgth;
			this.kg = kg;
		}

		@Override
		protected String doInBackground(Void... params) {
			// A failed booking leaves no invoice, rather than an earlier booking's.
			session.saveInvoice("");
			try {
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("book_1", "1"));
				
				// Each sender value is looked up by key in the first map. A missing key gives a
				// null value for that pair.
				params1.add(new BasicNameValuePair("fo_name", senderList.get(0).get("NAME")));
				params1.add(new BasicNameValuePair("fo_address", senderList.get(0).get("ADDRESS")));
				params1.add(new BasicNameValuePair("fo_email", senderList.get(0).get("EMAIL")));
				params1.add(new BasicNameValuePair("fo_mnumber",senderList.get(0).get("MOBILE")));
				params1.add(new BasicNameValuePair("fo_onumber",senderList.get(0).get("OFFICENO")));
				params1.add(new BasicNameValuePair("fo_country",senderList.get(0).get("COUTRY")));
				params1.add(new BasicNameValuePair("fo_state",senderList.get(0).get("STATE")));
				params1.add(new BasicNameValuePair("fo_city",senderList.get(0).get("CITY")));
				// The taluk and tid fields are always sent as "0".
				params1.add(new BasicNameValuePair("fo_taluk", "0"));
				params1.add(new BasicNameValuePair("fo_pin_code",senderList.get(0).get("PINCODE")));
				

				// The user id is concatenated with an empty string to make it a String parameter.
				params1.add(new BasicNameValuePair("cuid", session.getUserId()+""));
				params1.add(new BasicNameValuePair("to_name", receiverList.get(0).get("NAME")));
				params1.add(new BasicNameValuePair("to_address", receiverList.get(0).get("ADDRESS")));
				params1.add(new BasicNameValuePair("to_email", receiverList.get(0).get("EMAIL")));
				params1.add(new BasicNameValuePair("to_mnumber",receiverList.get(0).get("MOBILE")));
				params1.add(new BasicNameValuePair("to_onumber",receiverList.get(0).get("OFFICENO")));
				params1.add(new BasicNameValuePair("country",receiverList.get(0).get("COUTRY")));
				params1.add(new BasicNameValuePair("state",receiverList.get(0).get("STATE")));
				params1.add(new BasicNameValuePair("city",receiverList.get(0).get("CITY")));
				params1.add(new BasicNameValuePair("tid","0"));
				params1.add(new BasicNameValuePair("to_pin_code",receiverList.get(0).get("PINCODE")));
				
				params1.add(new BasicNameValuePair("authentication","YOUR_AUTH_KEY"));
				params1.add(new BasicNameValuePair("length",leh));
				params1.add(new BasicNameValuePair("width",wth));
				params1.add(new BasicNameValuePair("height",hth));
				params1.add(new BasicNameValuePair("kg_1",kg));
				

				try {
					// A null response throws at json.toString() and lands in the inner catch,
					// which skips saving an invoice.
					json = jsonparser.makeHttpRequest(
							"https://parcel-app.example/app_control/book.php", "POST",
							params1);
					Log.i("Json", json.toString());
					// getInt and getJSONArray throw if their keys are absent, which also skips the
					// invoice save.
					success = json.getInt("success");
					
					JSONArray booking_details_1 = json.getJSONArray("booking_details_1");
					// Only the first booking_details_1 entry is read.
					String invoice_number = booking_details_1.getJSONObject(0).getString("invoice_number");
				
					session.saveInvoice(invoice_number);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
		}
	}

	/**
	 * Posts the sender and receiver location values and the weight to the price endpoint, reads
	 * two tariff entries into the session and the price lists, and then decides on the UI thread
	 * whether to move on.
	 */
	class PriceCalculationAsyncTask extends AsyncTask<Void, String, String>
	{
		String kg;
		int success = 0;
		public PriceCalculationAsyncTask(String kg) {
			this.kg = kg;
		}
		@Override
		protected String doInBackground(Void... params) {
			try{
				List<NameValuePair> params1=new ArrayList<NameValuePair>();
				// The same COUTRY, STATE and CITY values used for booking are sent here as the
				// location id fields.
				params1.add(new BasicNameValuePair("fo_coid", senderList.get(0).get("COUTRY")));
				params1.add(new BasicNameValuePair("fo_stid", senderList.get(0).get("STATE")));
				params1.add(new BasicNameValuePair("fo_ciid", senderList.get(0).get("CITY")));
				params1.add(new BasicNameValuePair("fo_tid", "0"));
				params1.add(new BasicNameValuePair("to_coid", receiverList.get(0).get("COUTRY")));
				params1.add(new BasicNameValuePair("to_stid", receiverList.get(0).get("STATE")));
				params1.add(new BasicNameValuePair("to_ciid", receiverList.get(0).get("CITY")));
				params1.add(new BasicNameValuePair("to_tid", "0"));
				params1.add(new BasicNameValuePair("authentication",  "YOUR_AUTH_KEY"));
				params1.add(new BasicNameValuePair("kg_1", kg));				
				
				try{
					json = jsonparser.makeHttpRequest("https://parcel-app.example/app_control/price_calculation.php", "POST", params1);
					Log.i("Json", json.toString());
					// success stays 0 if the request or this getInt throws.
					success = json.getInt("success");
					
					JSONArray price_calculation = json.getJSONArray("price_calculation");
					
					// Entry 0 holds the fields suffixed _7, and entry 1 holds those suffixed _14.
					// Any absent key throws and skips every read after it.
					String amount_7 = price_calculation.getJSONObject(0).getString("amount_7");
					String pro_id_2_7 = price_calculation.getJSONObject(0).getString("pro_id_2_7");
					String pro_tariff_id_7 = price_calculation.getJSONObject(0).getString("pro_tariff_id_7");
					String pro_title = price_calculation.getJSONObject(0).getString("pro_title");
					String pro_id_1 = price_calculation.getJSONObject(0).getString("pro_id_1");
					String amount_final_7 = price_calculation.getJSONObject(0).getString("amount_final_7");					
					
					// The argument order differs between the two save calls, because
					// savePriceData2 takes the title first.
					session.savePriceData1(amount_7, pro_id_2_7, pro_tariff_id_7, pro_title, pro_id_1, amount_final_7);
					
					HashMap<String, String> hashmap  = new HashMap<String, String>();
					hashmap.put("amount_7", amount_7);
					hashmap.put("pro_id_2_7", pro_id_2_7);
					hashmap.put("pro_tariff_id_7", pro_tariff_id_7);
					hashmap.put("pro_title", pro_title);
					hashmap.put("pro_id_1", pro_id_1);
					hashmap.put("amount_final_7", amount_final_7);
					hashmap.put("WEIGHT", kg);
					// Only this first map also carries the WEIGHT.
					pricelist1.add(hashmap);
					
					
					
					String amount_14 = price_calculation.getJSONObject(1).getString("amount_14");
					String pro_id_2_14 = price_calculation.getJSONObject(1).getString("pro_id_2_14");
					String pro_title2 = price_calculation.getJSONObject(1).getString("pro_title");
					String pro_id_1_2 = price_calculation.getJSONObject(1).getString("pro_id_1");
					String pro_tariff_id_14 = price_calculation.getJSONObject(1).getString("pro_tariff_id_14");
					String amount_final_14 = price_calculation.getJSONObject(1).getString("amount_final_14");
					
					session.savePriceData2(pro_title2, amount_14, pro_id_2_14, pro_tariff_id_14, pro_id_1_2, amount_final_14);
					
					HashMap<String, String> hashmap2  = new HashMap<String, String>();
					hashmap2.put("pro_title", pro_title2);
					hashmap2.put("amount_14", amount_14);
					hashmap2.put("pro_id_2_14", pro_id_2_14);
					hashmap2.put("pro_tariff_id_14", pro_tariff_id_14);
					hashmap2.put("pro_id_1", pro_id_1_2);
					hashmap2.put("amount_final_7", amount_final_14);
					pricelist2.add(hashmap2);
				}catch(Exception e){
					e.printStackTrace();
				}
			}catch(Exception e){
				
			}
			return null;
		}
		
		/**
		 * This runs on the UI thread after doInBackground and re-enables the button whatever the
		 * outcome.
		 */
		protected void onPostExecute(String s)
		{
			super.onPostExecute(s);
			bknnext_submit_button.setEnabled(true);
			// For example, if the price request succeeds but the booking failed, the invoice is
			// empty and the toast is shown instead of the next screen.
			if(success!=1 || session.getInvoice().equals("")){
				Toast.makeText(getApplicationContext(), "Some Technical Issue!\n Please Try Again Later!", Toast.LENGTH_SHORT).show();
				return;
			}
			// The invoice and both prices are in the session and the lists by now.
			Intent intent = new Intent(getApplicationContext(),
					BookingPackageActivity.class);
			// An ArrayList of HashMap is Serializable, so these lists go through the Serializable
			// putExtra overload.
			intent.putExtra("PRICELIST1", pricelist1);
			intent.putExtra("PRICELIST2", pricelist2);
			intent.putExtra("WEIGHT", kg);
			startActivity(intent);
		}		
	}
}
