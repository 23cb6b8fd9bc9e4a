/*
 * Acts as the signed-in dashboard: it colours six title labels and connects eight tile layouts to
 * other screens. Tiles that call finish() remove the dashboard, and the others leave it in the
 * back stack below the new screen. A session and a JSON parser are created, but none of the shown
 * code uses them. The back key asks "Exit ?" and closes the dashboard only on OK.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class UserHomePageActivity extends ActionBarActivity {
	/**
	 * Each field is a tile container whose click listener is set in onCreate. The field names do
	 * not match the screens they open, so check the listener below before changing a tile.
	 */
	LinearLayout nonstop_dashboard_followers_relativeLayout,nonstop_dashboard_notification_relativeLayout,nonstop_dashboard_message_relativeLayout,nonstop_dashboard_rattings_relativeLayout,nonstop_dashboard_profile_views_relativeLayout,nonstop_dashboard_tag_trends_relativeLayout,nonstop_dashboard_sales_leads_relativeLayout,nonstop_dashboard_mywallet_relativeLayout;
	SessionManager session;
	JSONParser jsonparser;
	JSONObject json;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home_page);
		
		session=new SessionManager(getApplicationContext());
		jsonparser=new JSONParser();
		
		
		TextView nonstop_dashboard_followers_textview = (TextView)findViewById(R.id.nonstop_dashboard_followers_textview);
		TextView menu_title_text10 = (TextView)findViewById(R.id.menu_title_text10);
		TextView menu_title_text8 = (TextView)findViewById(R.id.menu_title_text8);
		TextView nonstop_dashboard_tag_trends_textview = (TextView)findViewById(R.id.nonstop_dashboard_tag_trends_textview);
		TextView nonstop_dashboard_notification_textview = (TextView)findViewById(R.id.nonstop_dashboard_notification_textview);
		TextView menu_title_text12 = (TextView)findViewById(R.id.menu_title_text12);
		
		
		
		// Html.fromHtml turns the font tags into colour spans, so every label shows its first word
		// in #86038B and its second in #3CB64A. For example, "Book " + "Now" renders as "Book Now"
		// in two colours. The profile label joins "My" and "Profile" with no space, so it reads
		// "MyProfile".
		nonstop_dashboard_followers_textview.setText(Html.fromHtml("<font color=\"#86038B\">Book </font>" + "<font color=\"#3CB64A\">Now</font>"));
		menu_title_text10.setText(Html.fromHtml("<font color=\"#86038B\">Track Your </font>" +"<font color=\"#3CB64A\">Shipment</font>"));
		menu_title_text8.setText(Html.fromHtml("<font color=\"#86038B\">Order </font>" + "<font color=\"#3CB64A\">History</font>"));
		nonstop_dashboard_tag_trends_textview.setText(Html.fromHtml("<font color=\"#86038B\">Contact </font>" + "<font color=\"#3CB64A\">Us</font>"));
		nonstop_dashboard_notification_textview.setText(Html.fromHtml("<font color=\"#86038B\">My</font>"+"<font color=\"#3CB64A\">Profile</font>"));
		menu_title_text12.setText(Html.fromHtml("<font color=\"#86038B\">About </font>" +"<font color=\"#3CB64A\">Us</font>"));
		
		
		nonstop_dashboard_followers_relativeLayout=(LinearLayout)findViewById(R.id.nonstop_dashboard_followers_relativeLayout);
		nonstop_dashboard_notification_relativeLayout=(LinearLayout)findViewById(R.id.nonstop_dashboard_notification_relativeLayout);
		nonstop_dashboard_message_relativeLayout=(LinearLayout)findViewById(R.id.nonstop_dashboard_message_relativeLayout);
		nonstop_dashboard_rattings_relativeLayout=(LinearLayout)findViewById(R.id.nonstop_dashboard_rattings_relativeLayout);
		nonstop_dashboard_profile_views_relativeLayout=(LinearLayout)findViewById(R.id.nonstop_dashboard_profile_views_relativeLayout);
		nonstop_dashboard_tag_trends_relativeLayout=(LinearLayout)findViewById(R.id.nonstop_dashboard_tag_trends_relativeLayout);
		nonstop_dashboard_sales_leads_relativeLayout=(LinearLayout)findViewById(R.id.nonstop_dashboard_sales_leads_relativeLayout);
		nonstop_dashboard_mywallet_relativeLayout=(LinearLayout)findViewById(R.id.nonstop_dashboard_mywallet_relativeLayout);
		
		
		// The extra key "FromMAin" is case-sensitive, so the receiving screen must read exactly
		// that spelling. finish() drops the dashboard, so a fresh instance is needed to return
		// here.
		nonstop_dashboard_followers_relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { 
				Intent intent = new Intent(getApplicationContext(), FirstMainHomeActivity.class);
				intent.putExtra("FromMAin", "YES");
				startActivity(intent);
				finish();
			}
		});
		
		// This tile and the message tile below both open the profile screen. The profile screen's
		// back handler starts a new dashboard instead of returning, so this instance stays
		// underneath it.
		nonstop_dashboard_notification_relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), UserMyProfileActivity.class));
			}
			
		});
		
		
		nonstop_dashboard_message_relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    startActivity(new Intent(getApplicationContext(), UserMyProfileActivity.class));
			}	
		});
		
		
		// The rattings tile opens the change-password screen and keeps the dashboard in the stack.
		nonstop_dashboard_rattings_relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), UserChangePasswordActivity.class));
			}
			
		});
		
		
	    // The profile_views tile opens shipment tracking and, unlike its neighbours, finishes the
	    // dashboard.
	    nonstop_dashboard_profile_views_relativeLayout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		 	startActivity(new Intent(getApplicationContext(), UserTrackYourShipmentActivity.class));
			finish(); 
		}	
	    });
		
	    // The mywallet tile opens order history.
	    nonstop_dashboard_mywallet_relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    startActivity(new Intent(getApplicationContext(), UserOrderHistoryActivity.class));
			}
			
		});
	    
	    // The tag_trends tile opens the contact screen.
	    nonstop_dashboard_tag_trends_relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    startActivity(new Intent(getApplicationContext(), UserContactUsActivity.class));
			}
		});
	    
	    
	    // The sales_leads tile opens the about screen.
	    nonstop_dashboard_sales_leads_relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    startActivity(new Intent(getApplicationContext(), AboutUsActivity.class));
			}
			
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_user_home_page, menu);
		// Returning true is what makes the inflated menu display.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// action_settings is consumed with no action. Every other item, including Home/Up,
			// falls through to the superclass.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// The default back behaviour is replaced entirely, so the dashboard closes only through
		// the dialog's OK button.
		showDialog();	
	}

	void showDialog() {
		// This builder comes from the support library's AlertDialog, while the forgot-password
		// screen uses the platform one.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage("Exit ?");
		alertDialogBuilder.setPositiveButton("OK",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// finish() closes only this activity. Unlike the forgot-password screen's Yes
					// handler, it does not call System.exit.
					finish();
				}
			});	
		
		alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				//If choose Cancel then stay on the HomePage           
			}
		});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
	}
}
