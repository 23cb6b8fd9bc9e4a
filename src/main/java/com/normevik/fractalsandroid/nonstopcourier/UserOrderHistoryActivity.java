/*
 * Shows the signed-in user's past orders as a list, and a tap on an airway number opens shipment
 * tracking for that number. onCreate reads the user id from the session, wires the back arrow and
 * starts one background task. That task posts the id to the order-history endpoint, turns each
 * element of the "orders" array into a string map and appends it to OrderHistory. Back on the UI
 * thread, the task either shows an error toast or attaches an adapter that renders one row per
 * stored map. The task and the adapter share OrderHistory, which is filled before the adapter is
 * created.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserOrderHistoryActivity extends ActionBarActivity{
	/**
	 * Holds the last response parsed by the background task; it is written off the UI thread.
	 */
	JSONObject json;
	JSONParser jsonparser;
	SessionManager session;
	String userID;
	ListView orderhistory_listview;
	/**
	 * Holds one map per order, keyed by the same field names the server returns. The list is only
	 * appended to, so each run of the task adds its rows after any earlier ones.
	 */
	ArrayList<HashMap<String, String>> OrderHistory=new ArrayList<HashMap<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home_page_orderhistory);
		
		jsonparser=new JSONParser();
		
		session=new SessionManager(getApplicationContext());
		// Concatenating with "" turns whatever getUserId returns into the string sent as the uid
		// parameter.
		userID=""+session.getUserId();
		
		orderhistory_listview=(ListView)findViewById(R.id.orderhistory_listview);
		
		ImageView order_history_back_button=(ImageView)findViewById(R.id.order_history_back_button);
		// The on-screen arrow only closes this screen, while the system back key below opens the
		// home page first.
		order_history_back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Started once per onCreate; it needs userID and jsonparser to be set above.
		new OrderHistoryDetailsAsynctask().execute();
	}
	@Override
	public void onBackPressed() {
		// The home page is launched explicitly before finishing, so the back key lands there
		// whatever started this screen.
		startActivity(new Intent(getApplicationContext(),UserHomePageActivity.class));
		finish();
	}
	/**
	 * doInBackground fills success, message and OrderHistory, and onPostExecute reads them. These
	 * fields carry the outcome because the returned String is always null.
	 */
	class OrderHistoryDetailsAsynctask extends AsyncTask<Void, String, String>{

		ProgressDialog progress;
		int success=0;
		String message="";
		List<NameValuePair> param=new ArrayList<NameValuePair>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				
				// Shows an indeterminate dialog; a failure to show it is swallowed, which is why
				// onPostExecute also guards dismiss.
				progress=ProgressDialog.show(UserOrderHistoryActivity.this, "Order History", "Loading Data...",true);
			} catch (Exception e) {
			}
		}
		@Override
		protected String doInBackground(Void... params) {
			try {
				List<NameValuePair> params1=new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("tag","this path to use track order history"));
				params1.add(new BasicNameValuePair("uid",userID));
				params1.add(new BasicNameValuePair("authentication","AUTH_TOKEN_PLACEHOLDER"));
				param=params1;
				try {
					json=jsonparser.makeHttpRequest("https://shipping.example/app_control/order_his.php", "POST", param);
					// A missing "success" key throws and drops to the catch below with the generic
					// message.
					success=json.getInt("success");
					Log.i("JSON",json.toString());
					// With success 0 the server's message is kept, but parsing still goes on. If
					// "orders" is absent, the catch keeps this message because it only fills in
					// text when message is empty.
					if(success==0){
						message=json.getString("message");
					}
					JSONArray jsonArray=json.getJSONArray("orders");
					// Each order must have all nine keys. A missing key throws mid-loop, leaving
					// earlier orders in the list while success becomes 0 and only the toast is
					// shown.
					for(int i=0;i<jsonArray.length();i++){
						String balance_amount=jsonArray.getJSONObject(i).getString("balance_amount");
						String airway_number=jsonArray.getJSONObject(i).getString("airway_number");
						String booked_date=jsonArray.getJSONObject(i).getString("booked_date");
						String status=jsonArray.getJSONObject(i).getString("status");
						String from_city=jsonArray.getJSONObject(i).getString("from_city");
						String booking_amount=jsonArray.getJSONObject(i).getString("booking_amount");
						String to_city=jsonArray.getJSONObject(i).getString("to_city");
						String invoice_number=jsonArray.getJSONObject(i).getString("invoice_number");
						String paid_amount=jsonArray.getJSONObject(i).getString("paid_amount");
						
						
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("balance_amount", balance_amount);
						map.put("airway_number", airway_number);
						map.put("booked_date", booked_date);
						map.put("status", status);
						map.put("from_city", from_city);
						map.put("booking_amount", booking_amount);
						map.put("to_city", to_city);
						map.put("invoice_number", invoice_number);
						map.put("paid_amount", paid_amount);
						OrderHistory.add(map);
					}
				} catch (Exception e) {
					Log.i("Login", e.toString());
					success=0;
					// Example: a network failure before any response leaves message empty, so the
					// user sees the generic text. A reply with success 0 and message "No orders"
					// keeps "No orders".
					if(message.equals("")) message="Some Technical Issue!\n Please Try Again Later!";
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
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
			// Every failure path ends here with success 0. The list is shown only when the server
			// reported nonzero success and every order parsed.
			if(success==0){
				Toast.makeText(UserOrderHistoryActivity.this, ""+message, Toast.LENGTH_SHORT).show();
			}
			else{
				
				orderhistory_listview.setAdapter(new OrderHistoryAdapter());
			}
		}
		
	}
	class OrderHistoryAdapter  extends BaseAdapter{

		@Override
		public int getCount() {
			// Row count follows OrderHistory, which is complete by the time this adapter is
			// created in onPostExecute.
			return OrderHistory.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v=getLayoutInflater().inflate(R.layout.orderhistory_list_item, null);
			TextView order_history_roll_no=(TextView)v.findViewById(R.id.order_history_roll_no);
			TextView order_history_invoice=(TextView)v.findViewById(R.id.order_history_invoice);
			final TextView order_history_airway=(TextView)v.findViewById(R.id.order_history_airway);
			TextView order_history_date=(TextView)v.findViewById(R.id.order_history_date);
			TextView order_history_from_date=(TextView)v.findViewById(R.id.order_history_from_date);
			TextView order_history_todate=(TextView)v.findViewById(R.id.order_history_todate);
			TextView order_history_total_amount=(TextView)v.findViewById(R.id.order_history_total_amount);
			TextView order_history_amount_paid=(TextView)v.findViewById(R.id.order_history_amount_paid);
			TextView order_history_amount_balance=(TextView)v.findViewById(R.id.order_history_amount_balance);
			TextView order_history_status=(TextView)v.findViewById(R.id.order_history_status);
			// The serial number shown is 1-based, so position 0 displays "1".
			order_history_roll_no.setText(""+(position+1));
			order_history_invoice.setText(OrderHistory.get(position).get("invoice_number"));
			order_history_airway.setText(OrderHistory.get(position).get("airway_number"));
			order_history_date.setText(OrderHistory.get(position).get("booked_date"));
			// The from_date and todate views show the from_city and to_city values.
			order_history_from_date.setText(OrderHistory.get(position).get("from_city"));
			order_history_todate.setText(OrderHistory.get(position).get("to_city"));
			order_history_total_amount.setText(OrderHistory.get(position).get("booking_amount"));
			order_history_amount_paid.setText(OrderHistory.get(position).get("paid_amount"));
			order_history_amount_balance.setText(OrderHistory.get(position).get("balance_amount"));
			order_history_status.setText(OrderHistory.get(position).get("status"));
			
			order_history_airway.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The airway text is read back from the row's own TextView, so the tracking
					// screen receives exactly what is displayed.
					String airwaynum=order_history_airway.getText().toString();
					Intent intent=new Intent(getApplicationContext(),UserTrackYourShipmentActivity.class);
					intent.putExtra("AIRWAY", airwaynum);
					startActivity(intent);
					// Finishing here means back from the tracking screen does not return to this
					// list; that screen's own back handling opens the home page.
					finish();
				}
			});
			return v;
		}
		
	}

}
