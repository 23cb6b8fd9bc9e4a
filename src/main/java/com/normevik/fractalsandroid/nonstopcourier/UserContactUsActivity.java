/*
 * Shows the contact details as fixed HTML in a web view, with a tap-to-call row and a back image.
 * The two exits behave differently. The back image only finishes, returning to whatever screen
 * lies beneath. The back key starts a new home page before finishing.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class UserContactUsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home_page_contactus);
		WebView contactus_webView=(WebView)findViewById(R.id.contactus_webView);
		// A null base URL is accepted, and the markup's links are absolute or mailto, so none
		// depend on a base. contacts is already set here because instance field initializers run
		// before onCreate.
		contactus_webView.loadDataWithBaseURL(null, contacts, "text/html", "utf-8", null);
		
		LinearLayout call_to_nonstop_contactus=(LinearLayout)findViewById(R.id.call_to_nonstop_contactus);
		call_to_nonstop_contactus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialler, which
				// Android permits only when the app holds the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
		        callIntent.setData(Uri.parse("tel:5550100100"));
		        startActivity(callIntent);
			}
		});
		
		ImageView contactus_back_button=(ImageView)findViewById(R.id.contactus_back_button);
		contactus_back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ends just this activity; unlike onBackPressed, it opens no new screen.
				finish();
				
			}
		});
	}

	@Override
	public void onBackPressed() {
		// A fresh home page is started rather than relying on the back stack, so the back key
		// lands on the home page whatever opened this screen.
		Intent back = new Intent(getApplicationContext(), UserHomePageActivity.class);
		startActivity(back);
		finish();
	}
	/**
	 * Static markup rendered by the web view above as UTF-8 text/html. Entities are decoded by the
	 * renderer, and each office is one list item with its bullet hidden by the list-style rule.
	 */
	String contacts="<h1 align=\"center\">Contact Us</h1>\n" +
			"\n" +
			"<ul style=\"list-style: none;\">\n" +
			"<li>\n" +
			"<p><b>CORPORATE OFFICE</b></p>\n" +
			"Sample Parcel &amp; Freight Co.,<br />\n" +
			"No 1, Example Street,<br />\n" +
			"Sample Town,<br />\n" +
			"Sample City - 000001<br />\n" +
			"Sample State.<br />\n" +
			"Phone 000 - 0000 0001<br />\n" +
			"Email:&nbsp;<a href=\"mailto:info@courier-service.example\" target=\"_blank\">info@courier-service.example</a><br />\n" +
			"Website:&nbsp;<a href=\"http://www.courier-service.example/\" target=\"_blank\">www.courier-service.example</a></li>\n" +
			"<li>\n" +
			"<p><strong>MADURAI REGIONAL OFFICE</strong></p>\n" +
			"Sample Parcel &amp; Freight Co.,<br />\n" +
			"2, Example Nagar II floor,<br />\n" +
			"Sample Bus stop,<br />\n" +
			"Example Road,<br />\n" +
			"Sample City - 000 002.<br />\n" +
			"Phone 000 - 0000 0002<br />\n" +
			"Email:&nbsp;<a href=\"mailto:care@courier-service.example\" target=\"_blank\">care@courier-service.example</a><br />\n" +
			"Website:&nbsp;<a href=\"http://www.courier-service.example/\" target=\"_blank\">www.courier-service.example</a></li>\n" +
			"<li>\n" +
			"<p><strong>CHENNAI REGIONAL OFFICE</strong></p>\n" +
			"Sample Parcel &amp; Freight Co.,<br />\n" +
			"No-3, Example Plaza, Example Main Road,<br />\n" +
			"Sample Town,<br />\n" +
			"Opposite to Example Station,<br />\n" +
			"Sample City - 000 003.<br />\n" +
			"Phone 000 - 0000 0003<br />\n" +
			"Email:&nbsp;<a href=\"mailto:hub@courier-service.example\" target=\"_blank\">hub@courier-service.example</a><br />\n" +
			"Website:&nbsp;<a href=\"http://www.courier-service.example/\" target=\"_blank\">www.courier-service.example</a></li>\n" +
			"<li>\n" +
			"<p><strong>BANGALORE REGIONAL OFFICE</strong></p>\n" +
			"Sample Parcel &amp; Freight Co.,<br />\n" +
			"No.4,ground & first floor,<br />\n" +
			"Sample Nagar,<br />\n" +
			"1st main 1st cross,<br />\n" +
			"Sample City 04.<br />\n" +
			"Website:&nbsp;<a href=\"http://www.courier-service.example/\" target=\"_blank\">www.courier-service.example</a></li>\n" +
			"<li>\n" +
			"<p><strong>SECUNDERABAD REGIONAL OFFICE</strong></p>\n" +
			"Sample Parcel &amp; Freight Co.,<br />\n" +
			"Street No.5,  Example Colony,<br />\n" +
			"Example Plaza,<br />\n" +
			"Sample City - 000005.<br />\n" +
			"Website:&nbsp;<a href=\"http://www.courier-service.example/\" target=\"_blank\">www.courier-service.example</a></li>\n" +
			"</ul>";
}
