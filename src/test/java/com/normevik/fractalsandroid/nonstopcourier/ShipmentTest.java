/*
 * Robolectric tests of the order history, shipment tracking, contact and about screens. Each test
 * first puts users and bookings into the in-memory back end, either through post and register or
 * through confirmedBooking. It then opens a screen, types and clicks, runs the main looper with
 * waitFor until the background request has answered, and checks the toast, the list rows or the
 * next activity the app started. The base class starts a fresh back end for each test, so invoice
 * and airway numbers start over every time.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ShipmentTest extends CourierTestCase {

	/** A booking of user 1 from Chennai to Mumbai, confirmed so that it has an airway number. */
	String confirmedBooking() throws Exception {
		// This is the first booking of the test, so newBooking in the back end gives it INV1001
		// and the unallotted airway 582000. No amount_final is sent, so its amounts are 0. Its
		// fo_city "Chennai" is not a city id, so cityName keeps it as the from_city.
		String invoice = post("book.php", "book_1", "1", "fo_name", "Ravi", "fo_city", "Chennai", "to_name", "Meena",
				"city", "Mumbai", "cuid", "1", "kg_1", "2").getJSONArray("booking_details_1").getJSONObject(0)
				.getString("invoice_number");
		// book_3 sends book2 to confirm instead of storing prices. confirm allots the next airway
		// number, 582001 here, sets the status to Booked and records one stop at the from_city.
		post("book2.php", "book_3", "1", "in_id", invoice);
		// The airway is read from the back end's own list because book2 replies with success
		// alone.
		return backend.bookings.get(0).get("airway_number");
	}

	static void solveCaptcha(UserTrackYourShipmentActivity track) {
		// The shown captcha is trimmed so that whitespace around the displayed text is not typed
		// into the field.
		type(track, R.id.non_stop_coureier_captche_testing_edittext, text(track, R.id.track_captcha_text_textview).trim());
		click(track, R.id.captcha_testing_button);
	}

	static String cell(ListView list, int row, int id) {
		// A new row view is built from the adapter with no convertView. The cell is read from that
		// view instead of from a child on screen, so no layout pass is needed.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void orderHistoryListsTheUsersOrdersAndAnAirwayOpensTracking() throws Exception {
		register();
		String airway = confirmedBooking();
		// This second booking belongs to cuid 2 and becomes INV1002. order_his returns only the
		// bookings whose cuid equals the uid, so user 1 should still see one row.
		post("book.php", "book_1", "1", "fo_name", "Ravi", "cuid", "2");
		click(logIn(), R.id.nonstop_dashboard_mywallet_relativeLayout);
		UserOrderHistoryActivity history = follow(UserOrderHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.orderhistory_listview);
		// The adapter is set only after the order request answers, so the test waits for it before
		// counting rows.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("INV1001", cell(list, 0, R.id.order_history_invoice));
		assertEquals("Chennai", cell(list, 0, R.id.order_history_from_date));
		assertEquals("Mumbai", cell(list, 0, R.id.order_history_todate));
		assertEquals("Booked", cell(list, 0, R.id.order_history_status));

		// The airway cell is clicked on a freshly built row view. The click has to start the
		// tracking screen with that airway in its intent.
		list.getAdapter().getView(0, null, list).findViewById(R.id.order_history_airway).performClick();
		UserTrackYourShipmentActivity track = follow(UserTrackYourShipmentActivity.class);
		assertEquals(airway, text(track, R.id.non_stop_coureier_signup_address_edittext));
		// An allotted airway passed in the intent is expected to go straight on to the details
		// screen, with no captcha step.
		follow(TrackDetialsActivity.class);
	}

	@Test
	public void orderHistoryWithNoOrdersOrNoNetworkSaysSo() throws Exception {
		register();
		logIn();
		UserOrderHistoryActivity history = open(UserOrderHistoryActivity.class);
		// The new user has no bookings, so the back end replies with success 0 and "No Orders
		// Found!". The list keeps no adapter.
		waitFor(() -> toast() != null);
		assertEquals("No Orders Found!", toast());
		assertNull(((ListView) history.findViewById(R.id.orderhistory_listview)).getAdapter());
		networkDown();
		open(UserOrderHistoryActivity.class);
		// The earlier toast stays the latest until the new one arrives, so the test waits for the
		// technical-issue text itself.
		waitFor(() -> toast().startsWith("Some"));
		assertEquals("Some Technical Issue!\n Please Try Again Later!", toast());
	}

	@Test
	public void trackingAnAirwayNumberShowsItsStops() throws Exception {
		String airway = confirmedBooking();
		UserTrackYourShipmentActivity track = open(UserTrackYourShipmentActivity.class);
		// Only the captcha's length of 11 is checked, since its characters change on every run.
		assertEquals(11, text(track, R.id.track_captcha_text_textview).length());
		type(track, R.id.non_stop_coureier_signup_address_edittext, airway);
		solveCaptcha(track);
		click(track, R.id.non_stop_courier_signup_submit_button);
		TrackDetialsActivity details = follow(TrackDetialsActivity.class);
		assertEquals("Sender: Ravi", text(details, R.id.track_details_sender_name_textview));
		assertEquals("Receiver: Meena", text(details, R.id.track_details_receiver_name_textview));
		ListView stops = (ListView) details.findViewById(R.id.track_details_listview);
		// A confirmed booking has exactly one stop, which confirm records at the sender's city.
		assertEquals(1, stops.getAdapter().getCount());
		assertEquals("Chennai", cell(stops, 0, R.id.track_details_city));
		assertEquals("Booked", cell(stops, 0, R.id.track_details_reason));
	}

	@Test
	public void trackingRefusesAnUnsolvedCaptchaAndAnEmptyAnUnallottedAndAnUnknownAirwayNumber() throws Exception {
		String airway = confirmedBooking();
		String wait = "Our executive will alot you the airway number. So please wait till our executive reaches you!";
		UserTrackYourShipmentActivity track = open(UserTrackYourShipmentActivity.class,
				new Intent().putExtra("AIRWAY", "582000"));
		assertEquals(wait, toast());
		type(track, R.id.non_stop_coureier_signup_address_edittext, airway);
		click(track, R.id.non_stop_courier_signup_submit_button);
		// This check and the next two are made right after the click with no waiting, so each
		// refusal happens before any request is sent. The captcha is checked before the airway
		// field.
		assertEquals("Please Enter The Captcha Shown!", toast());
		solveCaptcha(track);
		type(track, R.id.non_stop_coureier_signup_address_edittext, "");
		click(track, R.id.non_stop_courier_signup_submit_button);
		assertEquals("Please Enter Your Airway Number!", toast());
		type(track, R.id.non_stop_coureier_signup_address_edittext, "582000");
		click(track, R.id.non_stop_courier_signup_submit_button);
		assertEquals(wait, toast());
		type(track, R.id.non_stop_coureier_signup_address_edittext, "999999");
		click(track, R.id.non_stop_courier_signup_submit_button);
		// 999999 is no booking's airway, so track replies with empty names and no cities. Only
		// this refusal needs the network answer, so only here does the test wait, and no screen
		// may be started.
		waitFor(() -> toast().startsWith("InValid"));
		assertNull(app().getNextStartedActivity());
	}

	@Test
	public void contactUsShowsThePageCallsAndCloses() throws Exception {
		UserContactUsActivity contact = open(UserContactUsActivity.class);
		WebView page = (WebView) contact.findViewById(R.id.contactus_webView);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("CORPORATE OFFICE"));
		click(contact, R.id.call_to_nonstop_contactus);
		// Robolectric records the ACTION_CALL intent like any other started activity, so the call
		// can be checked without a dialer.
		Intent call = app().getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100100", call.getDataString());
		click(contact, R.id.contactus_back_button);
		assertTrue(contact.isFinishing());
	}

	@Test
	public void aboutUsShowsThePageAndCloses() throws Exception {
		AboutUsActivity about = open(AboutUsActivity.class);
		View page = about.findViewById(R.id.webView_specification);
		assertTrue(shadowOf((WebView) page).getLastLoadDataWithBaseURL().data.contains("<h1>About Us</h1>"));
		click(about, R.id.aboutus_back_button);
		assertTrue(about.isFinishing());
	}
}
