/*
 * Collects a booking's origin, destination and weight from five text boxes. Once every box is
 * filled, it opens the sender-details screen with those values as intent extras and closes itself
 * so it leaves the back stack. The back key instead returns to the user home page.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class UserBookNowActivity extends ActionBarActivity {
	EditText quick_book_from_date_info,quick_book_from_pincode_info,quick_book_to_date_info,quick_book_to_pincode_info,quick_book_to_weight_editText;
	Button quick_book_confirm_button;
	String fromPlace,fromPin,toPlace,toPin,weight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home_page_booknow);
		quick_book_confirm_button = (Button) findViewById(R.id.quick_book_confirm_button);
		quick_book_from_date_info=(EditText) findViewById(R.id.quick_book_from_date_info);
		quick_book_from_pincode_info=(EditText) findViewById(R.id.quick_book_from_pincode_info);
		quick_book_to_date_info=(EditText) findViewById(R.id.quick_book_to_date_info);
		quick_book_to_pincode_info=(EditText) findViewById(R.id.quick_book_to_pincode_info);
		quick_book_to_weight_editText=(EditText) findViewById(R.id.quick_book_to_weight_editText);

		quick_book_confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fromPlace=quick_book_from_date_info.getText().toString();
				fromPin=quick_book_from_pincode_info.getText().toString();
				toPlace=quick_book_to_date_info.getText().toString();
				toPin=quick_book_to_pincode_info.getText().toString();
				weight=quick_book_to_weight_editText.getText().toString();
				// Booking goes ahead only when all five strings are non-empty. If any is empty,
				// the click does nothing and shows no message. Input made only of spaces counts as
				// filled, since nothing is trimmed.
				if(!fromPlace.equals("") && !toPlace.equals("") && !fromPin.equals("") && !toPin.equals("") && !weight.equals("")){
					Intent i= new Intent(getApplicationContext(),CourierSenderDetailsActivity.class);
					// The sender form takes CITY and PINCODE, and hands TO_CITY, TO_PINCODE and
					// WEIGHT on to the receiver and parcel forms.
					i.putExtra("CITY", fromPlace);
					i.putExtra("PINCODE", fromPin);
					i.putExtra("TO_CITY", toPlace);
					i.putExtra("TO_PINCODE", toPin);
					i.putExtra("WEIGHT", weight);
					startActivity(i);
					// Calling finish() after startActivity removes this form, so backing out of
					// the sender screen does not land here again.
					finish();
				}
			}
		});

	}
	@Override
	public void onBackPressed() {
		// Back does not simply pop this screen: it shows a toast, starts a new home page and
		// finishes this one.
		Toast.makeText(this,"BACK key pressed",Toast.LENGTH_LONG).show();
		Intent back = new Intent(getApplicationContext(), UserHomePageActivity.class);
		startActivity(back);
		finish();
		
	}

}
