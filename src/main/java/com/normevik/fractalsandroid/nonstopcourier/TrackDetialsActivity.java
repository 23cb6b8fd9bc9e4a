/*
 * Shows a shipment's journey from what the caller put in the intent: a serialized list of stop
 * maps under "trackList", and the two names under "sender_name" and "receiver_name". The inner
 * adapter reads that list directly and builds one row per map, filling five text fields from fixed
 * keys. Back always opens the dashboard and closes this screen instead of returning to the
 * previous one.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows a tracked shipment: the sender and receiver names and a row per stop.
 */
public class TrackDetialsActivity extends ActionBarActivity {
	TextView track_details_sender_name_textview, track_details_receiver_name_textview;
	ListView track_details_listview;
	ArrayList<HashMap<String, String>> trackList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_detials);

		// The unchecked cast replaces the empty list the field started with; the adapter created
		// below sees whatever list this yields.
		trackList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("trackList");

		track_details_sender_name_textview = (TextView) findViewById(R.id.track_details_sender_name_textview);
		track_details_receiver_name_textview = (TextView) findViewById(R.id.track_details_receiver_name_textview);
		track_details_listview = (ListView) findViewById(R.id.track_details_listview);

		track_details_sender_name_textview.setText("Sender: " + getIntent().getStringExtra("sender_name"));
		track_details_receiver_name_textview.setText("Receiver: " + getIntent().getStringExtra("receiver_name"));
		track_details_listview.setAdapter(new TrackDetailsAdapter());
	}

	@Override
	public void onBackPressed() {
		// A new dashboard is started rather than returning to the screen that opened this one, and
		// finish drops this screen from the stack.
		startActivity(new Intent(getApplicationContext(), UserHomePageActivity.class));
		finish();
	}

	/**
	 * As a non-static inner class, it reads the activity's trackList and getLayoutInflater
	 * directly; the row count follows that list's size.
	 */
	class TrackDetailsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return trackList.size();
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
			// A fresh row is inflated on every call; convertView is not reused.
			View v = getLayoutInflater().inflate(R.layout.track_details_list_item, null);
			TextView track_details_taluk = (TextView) v.findViewById(R.id.track_details_taluk);
			TextView track_details_city = (TextView) v.findViewById(R.id.track_details_city);
			TextView track_details_reason = (TextView) v.findViewById(R.id.track_details_reason);
			TextView track_details_coming_time = (TextView) v.findViewById(R.id.track_details_coming_time);
			TextView track_details_going_time = (TextView) v.findViewById(R.id.track_details_going_time);
			// A map without one of the five keys gives null, which TextView shows as empty text.
			track_details_taluk.setText(trackList.get(position).get("taluk"));
			track_details_city.setText(trackList.get(position).get("city"));
			track_details_reason.setText(trackList.get(position).get("reason"));
			track_details_coming_time.setText(trackList.get(position).get("coming_time"));
			track_details_going_time.setText(trackList.get(position).get("going_time"));
			return v;
		}
	}
}
