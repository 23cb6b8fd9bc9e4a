package com.normevik.fractalsandroid.nonstopcourier;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * First step of a booking: the sender's details, on the receiver's form, with its city lookup and
 * rules. They are passed on to CourierReceiverActivity as "SENDERLIST".
 */
public class CourierSenderDetailsActivity extends CourierReceiverActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Sender Details");
	}

	@Override
	void onFormEntered(HashMap<String, String> map) {
		// The list always holds one map, this form's values; the receiver screen reads the sender
		// from it as "SENDERLIST".
		ArrayList<HashMap<String, String>> senderList = new ArrayList<HashMap<String, String>>();
		senderList.add(map);
		Intent intent = new Intent(getApplicationContext(), CourierReceiverActivity.class);
		intent.putExtra("SENDERLIST", senderList);
		// The destination city and pin code travel on as CITY and PINCODE, so the receiver form
		// starts from the destination rather than the origin.
		intent.putExtra("CITY", getIntent().getStringExtra("TO_CITY"));
		intent.putExtra("PINCODE", getIntent().getStringExtra("TO_PINCODE"));
		intent.putExtra("WEIGHT", getIntent().getStringExtra("WEIGHT"));
		startActivity(intent);
	}
}
