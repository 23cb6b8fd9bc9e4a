/*
 * Robolectric tests of the two booking paths. The courier path runs quick book, sender form,
 * receiver form, parcel sizes, package choice and payment, with city lookups filling the forms.
 * The address path runs from the first screen's two addresses, through NonStopSenderDetails or
 * login, to UserValuesActivity. Static helpers either fill a form and press its button, or open
 * the parcel screen with ready-made sender and receiver lists to skip the first steps. Each test
 * then checks field errors, toasts, the next activity and the bookings the test backend recorded.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends CourierTestCase {

	/** Types the contact fields of a sender or receiver form and presses Next. */
	static void enter(Activity form, String name, String mobile) {
		// Types a name, an email derived from the lowercased name, a fixed address and the given
		// mobile; country, state and city are left to the caller or to the city lookup.
		type(form, R.id.non_stop_coureier_bknto_name_edittext, name);
		type(form, R.id.non_stop_coureier_bknto_email_edittext, name.toLowerCase() + "@mail.example");
		type(form, R.id.non_stop_coureier_bknto_address_edittext, "12 Beach Road");
		type(form, R.id.non_stop_coureier_bknto_mobile_number_edittext, mobile);
		click(form, R.id.non_stop_courier_bknto_submit_button);
	}

	static void fillForm(Activity form, String mobile, String country, String city) {
		// Puts a fixed state of "10" and the given country and city before the contact fields, so
		// only the mobile or a blanked field decides whether Next goes through.
		type(form, R.id.non_stop_coureier_bknto_country_edittext, country);
		type(form, R.id.non_stop_coureier_bknto_state_edittext, "10");
		type(form, R.id.non_stop_coureier_bknto_city_edittext, city);
		enter(form, "Ravi", mobile);
	}

	/** Moves to the address field, as a user does, until the lookup of the city puts the state's id. */
	static void lookUpCity(Activity form, String state) throws InterruptedException {
		form.findViewById(R.id.non_stop_coureier_bknto_address_edittext).requestFocus();
		// The lookup answers only after a server round trip, so the test waits for the expected
		// state value rather than asserting at once.
		waitFor(() -> text(form, R.id.non_stop_coureier_bknto_state_edittext).equals(state));
	}

	static void fillParcel(Activity parcel, String kg) {
		// The dimensions are fixed; passing "" as kg leaves only the weight field empty.
		type(parcel, R.id.non_stop_coureier_bknlnght_edittext, "30");
		type(parcel, R.id.non_stop_coureier_bknwidth_edittext, "20");
		type(parcel, R.id.non_stop_coureier_bknheigth_edittext, "10");
		type(parcel, R.id.non_stop_coureier_bknkg_edittext, kg);
		click(parcel, R.id.non_stop_courier_bknnext_submit_button);
	}

	static CourierParcelInfoActivity parcelInfo() {
		// Builds one-entry sender and receiver lists, each holding just a name and a city, and
		// opens the parcel screen with them as if both forms had been sent.
		HashMap<String, String> sender = new HashMap<String, String>();
		sender.put("NAME", "Ravi");
		sender.put("CITY", "101");
		HashMap<String, String> receiver = new HashMap<String, String>();
		receiver.put("NAME", "Meena");
		receiver.put("CITY", "108");
		Intent intent = new Intent();
		intent.putExtra("SENDERLIST", new ArrayList<HashMap<String, String>>(java.util.List.of(sender)));
		intent.putExtra("RECEIVERLIST", new ArrayList<HashMap<String, String>>(java.util.List.of(receiver)));
		return open(CourierParcelInfoActivity.class, intent);
	}

	@Test
	public void courierBookingRunsFromQuickBookToPayment() throws Exception {
		// The user is logged in, so the booking carries the user id as cuid.
		register();
		logIn();
		UserBookNowActivity quick = open(UserBookNowActivity.class);
		type(quick, R.id.quick_book_from_date_info, "Mysore");
		type(quick, R.id.quick_book_from_pincode_info, "570001");
		type(quick, R.id.quick_book_to_date_info, "Coimbatore");
		type(quick, R.id.quick_book_to_pincode_info, "641001");
		type(quick, R.id.quick_book_to_weight_editText, "2");
		click(quick, R.id.quick_book_confirm_button);
		// The quick book values arrive pre-filled; CourierSenderDetailsActivity then forwards the
		// TO_ city, pincode and weight to the receiver form as CITY, PINCODE and WEIGHT.
		CourierSenderDetailsActivity sender = follow(CourierSenderDetailsActivity.class);
		assertEquals("570001", text(sender, R.id.non_stop_coureier_bknto_pincode_edittext));
		lookUpCity(sender, "11");
		assertEquals("Mysore", text(sender, R.id.non_stop_coureier_bknto_city_edittext));
		enter(sender, "Ravi", "9123456780");

		CourierReceiverActivity receiver = follow(CourierReceiverActivity.class);
		// The pincode here is the destination one, forwarded by the sender form.
		assertEquals("641001", text(receiver, R.id.non_stop_coureier_bknto_pincode_edittext));
		lookUpCity(receiver, "10");
		assertEquals("Coimbatore", text(receiver, R.id.non_stop_coureier_bknto_city_edittext));
		// The lookup fills country and taluk too, and leaves the typed city name in place.
		assertEquals("1", text(receiver, R.id.non_stop_coureier_bknto_country_edittext));
		assertEquals("1002", text(receiver, R.id.non_stop_coureier_bknto_taluk_edittext));
		enter(receiver, "Meena", "9012345678");

		CourierParcelInfoActivity parcel = follow(CourierParcelInfoActivity.class);
		// The weight from quick book has carried through both forms.
		assertEquals("2", text(parcel, R.id.non_stop_coureier_bknkg_edittext));
		fillParcel(parcel, "2");

		BookingPackageActivity pack = follow(BookingPackageActivity.class);
		// Both products are priced for the same weight; the competitive one is selected unless
		// express is clicked.
		assertEquals("WEIGHT:2", text(pack, R.id.competative_weight_for_package_textview));
		assertEquals("FINAL AMOUNT:94.40", text(pack, R.id.competative_final_amount_for_package_textview));
		assertEquals("WEIGHT:2", text(pack, R.id.express_weight_for_package_textview));
		assertEquals("FINAL AMOUNT:177.00", text(pack, R.id.express_final_amount_for_package_textview));
		click(pack, R.id.level_two_completed_button);

		BookingPaymentActivity payment = follow(BookingPaymentActivity.class);
		// The toast confirms the package step before payment opens, and the payment screen names
		// the default choice.
		assertEquals("Completed!", toast());
		assertEquals("Competative Mode Cargo", text(payment, R.id.booking_payment_book_type_textview));
		click(payment, R.id.booking_direct_pay_button);
		// The order toast appears after the pay request returns.
		waitFor(() -> toast().startsWith("Your Order"));

		Map<String, String> booking = backend.bookings.get(0);
		// Exactly one booking, holding the sender and receiver from the two forms, the city values
		// the forms held after their lookups, the quick book pincode, the logged-in user and the
		// competitive product, marked Booked after payment.
		assertEquals(1, backend.bookings.size());
		assertEquals("Ravi", booking.get("fo_name"));
		assertEquals("105", booking.get("fo_city"));
		assertEquals("570001", booking.get("fo_pin_code"));
		assertEquals("Meena", booking.get("to_name"));
		assertEquals("102", booking.get("city"));
		assertEquals("1", booking.get("cuid"));
		assertEquals("7", booking.get("pro_id_2"));
		assertEquals("94.40", booking.get("amount_final"));
		assertEquals("Booked", booking.get("status"));
	}

	@Test
	public void expressChoicePostsTheExpressProduct() throws Exception {
		// No login and no earlier forms; the 3 kg parcel goes through the ready-made lists.
		fillParcel(parcelInfo(), "3");
		BookingPackageActivity pack = follow(BookingPackageActivity.class);
		click(pack, R.id.express_radiobutton);
		click(pack, R.id.level_two_completed_button);
		BookingPaymentActivity payment = follow(BookingPaymentActivity.class);
		assertEquals("Express Cargo", text(payment, R.id.booking_payment_book_type_textview));
		Map<String, String> booking = backend.bookings.get(0);
		// Choosing express changes the product ids, the tariff and the amounts posted for the
		// booking.
		assertEquals("2", booking.get("pro_id_1"));
		assertEquals("14", booking.get("pro_id_2"));
		assertEquals("141", booking.get("pro_tariff_id"));
		assertEquals("225.00", booking.get("amount"));
		assertEquals("265.50", booking.get("amount_final"));
	}

	@Test
	public void aReceiverChangedAfterGoingBackIsTheOneBooked() throws Exception {
		HashMap<String, String> sender = new HashMap<String, String>();
		sender.put("NAME", "Ravi");
		// Opens the receiver form with a one-entry sender list, the only extra it needs here.
		CourierReceiverActivity receiver = open(CourierReceiverActivity.class,
				new Intent().putExtra("SENDERLIST", new ArrayList<HashMap<String, String>>(java.util.List.of(sender))));
		// The first submit uses the name that fillForm supplies.
		fillForm(receiver, "9012345678", "1", "102");
		follow(CourierParcelInfoActivity.class);
		// Entering a new name on the same form and pressing Next again stands for going back to
		// change the receiver.
		enter(receiver, "Meena", "9012345678");
		fillParcel(follow(CourierParcelInfoActivity.class), "2");
		follow(BookingPackageActivity.class);
		// The parcel step still records a single booking, and it holds the second name.
		assertEquals(1, backend.bookings.size());
		assertEquals("Meena", backend.bookings.get(0).get("to_name"));
	}

	@Test
	public void senderAndReceiverFormsNeedTheirFieldsAndATenCharacterMobile() throws Exception {
		CourierSenderDetailsActivity sender = open(CourierSenderDetailsActivity.class);
		click(sender, R.id.non_stop_courier_bknto_submit_button);
		// An empty submit reports the name field first.
		assertEquals("Name is Empty!", error(sender, R.id.non_stop_coureier_bknto_name_edittext));
		fillForm(sender, "9123456780", "1", "");
		// With the city blank, the city error is the one shown.
		assertEquals("City is Empty!", error(sender, R.id.non_stop_coureier_bknto_city_edittext));
		fillForm(sender, "912345678", "1", "101");
		// Nine characters: the mobile rule shows a toast instead of a field error, and nothing
		// starts.
		assertEquals("Please Enter 10 Digit MobileNumber!", toast());
		assertNull(app().getNextStartedActivity());

		CourierReceiverActivity receiver = open(CourierReceiverActivity.class);
		fillForm(receiver, "9012345678", "", "102");
		assertEquals("Country is Empty!", error(receiver, R.id.non_stop_coureier_bknto_country_edittext));
		// The receiver form's country field is disabled, so only the city lookup can fill it.
		assertFalse(receiver.findViewById(R.id.non_stop_coureier_bknto_country_edittext).isEnabled());
		assertNull(app().getNextStartedActivity());
	}

	@Test
	public void receiverCityLookupFallsBackWhenTheCityIsUnknown() throws Exception {
		CourierReceiverActivity receiver = open(CourierReceiverActivity.class);
		receiver.findViewById(R.id.non_stop_coureier_bknto_address_edittext).requestFocus();
		// Leaving an empty city field sets a prompt on it.
		assertEquals("Please Put your City here", error(receiver, R.id.non_stop_coureier_bknto_city_edittext));
		type(receiver, R.id.non_stop_coureier_bknto_city_edittext, "Atlantis");
		receiver.findViewById(R.id.non_stop_coureier_bknto_name_edittext).requestFocus();
		// For a city the lookup does not know, the taluk is set to "12" while the typed city stays
		// and the country remains empty.
		waitFor(() -> text(receiver, R.id.non_stop_coureier_bknto_taluk_edittext).equals("12"));
		assertEquals("Atlantis", text(receiver, R.id.non_stop_coureier_bknto_city_edittext));
		assertEquals("", text(receiver, R.id.non_stop_coureier_bknto_country_edittext));
	}

	@Test
	public void parcelFormFlagsTheFirstEmptyFieldAndBooksNothing() throws Exception {
		CourierParcelInfoActivity parcel = parcelInfo();
		click(parcel, R.id.non_stop_courier_bknnext_submit_button);
		// Length is checked first.
		assertEquals("Please Enter Length Value!", error(parcel, R.id.non_stop_coureier_bknlnght_edittext));
		fillParcel(parcel, "");
		assertEquals("Please Enter Weight Value!", error(parcel, R.id.non_stop_coureier_bknkg_edittext));
		// Gives any stray request time to land before asserting that nothing started and nothing
		// was booked.
		Thread.sleep(200);
		assertNull(app().getNextStartedActivity());
		assertTrue(backend.bookings.isEmpty());
	}

	@Test
	public void aBookingStepThatFailsIsToldAndGoesNoFurther() throws Exception {
		String failed = "Some Technical Issue!\n Please Try Again Later!";
		BookingPackageActivity pack = open(BookingPackageActivity.class);
		// Opened without the parcel extras, the package step fails and shows the generic message.
		click(pack, R.id.level_two_completed_button);
		waitFor(() -> toast() != null);
		assertEquals(failed, toast());
		assertNull(app().getNextStartedActivity());

		// Clears the earlier toast so the next wait cannot be satisfied by the old message.
		ShadowToast.reset();
		networkDown();
		UserValuesActivity values = open(UserValuesActivity.class);
		type(values, R.id.non_stop_coureier_reciever_details_name_edittext, "Meena");
		type(values, R.id.non_stop_coureier_reciever_details_mobile_edittext, "9012345678");
		click(values, R.id.book_now_button_for_final_form);
		// With the network down, booking from UserValuesActivity fails, starts nothing and keeps
		// the screen open.
		waitFor(() -> toast().startsWith("Some"));
		assertNull(app().getNextStartedActivity());
		assertFalse(values.isFinishing());
	}

	@Test
	public void addressBookingFromTheDashboardIsSentWithTheAddresses() throws Exception {
		register();
		logIn();
		// The dashboard's "YES" extra sends Book Now straight to the sender details, with no
		// login.
		FirstMainHomeActivity first = open(FirstMainHomeActivity.class, new Intent().putExtra("FromMAin", "YES"));
		type(first, R.id.first_main_home_from_address_edittext, "12 Beach Road, Chennai");
		type(first, R.id.first_main_home_to_address_edittext, "4 Fort Street, Mumbai");
		click(first, R.id.first_main_home_book_now_button);
		NonStopSenderDetails sender = follow(NonStopSenderDetails.class);
		type(sender, R.id.non_stop_coureier_sender_details_name_edittext, "Ravi");
		type(sender, R.id.non_stop_coureier_sender_details_email_edittext, "ravi@mail.example");
		type(sender, R.id.non_stop_coureier_sender_details_mobile_edittext, "9123456780");
		click(sender, R.id.save_customer_details_button_for_final_form);
		UserValuesActivity values = follow(UserValuesActivity.class);
		type(values, R.id.non_stop_coureier_reciever_details_name_edittext, "Meena");
		type(values, R.id.non_stop_coureier_reciever_details_mobile_edittext, "9012345678");
		click(values, R.id.book_now_button_for_final_form);
		follow(UserHomePageActivity.class);
		assertEquals("Your Order Hash Been Booked!", toast());

		Map<String, String> booking = backend.bookings.get(0);
		// The addresses typed on the first screen reach the booking through Global.
		assertEquals("12 Beach Road, Chennai", booking.get("fo_address"));
		assertEquals("4 Fort Street, Mumbai", booking.get("to_address"));
		assertEquals("Ravi", booking.get("fo_name"));
		assertEquals("Meena", booking.get("to_name"));
		assertEquals("1", booking.get("cuid"));
		assertEquals("Booked", booking.get("status"));
	}

	@Test
	public void addressBookingFromTheLauncherNeedsBothAddressesAndALogin() throws Exception {
		register();
		FirstMainHomeActivity first = open(FirstMainHomeActivity.class);
		click(first, R.id.first_main_home_book_now_button);
		// The from field is checked first; the to field is flagged only after the from field is
		// filled.
		assertEquals("From Address is Empty!", error(first, R.id.first_main_home_from_address_edittext));
		type(first, R.id.first_main_home_from_address_edittext, "12 Beach Road, Chennai");
		click(first, R.id.first_main_home_book_now_button);
		assertEquals("To Address is Empty!", error(first, R.id.first_main_home_to_address_edittext));
		assertNull(app().getNextStartedActivity());

		type(first, R.id.first_main_home_to_address_edittext, "4 Fort Street, Mumbai");
		click(first, R.id.first_main_home_book_now_button);
		Intent login = app().getNextStartedActivity();
		// Without "FromMAin" the booking goes through the login screen, which with the booking key
		// leads on to UserValuesActivity.
		assertEquals(NonStopCourierLoginActivity.class.getName(), login.getComponent().getClassName());
		UserValuesActivity values = logIn(login, PASSWORD, UserValuesActivity.class);
		type(values, R.id.non_stop_coureier_reciever_details_name_edittext, "Meena");
		click(values, R.id.book_now_button_for_final_form);
		// A missing mobile refuses the booking with a toast.
		assertEquals("Please Enter All Values", toast());
		type(values, R.id.non_stop_coureier_reciever_details_mobile_edittext, "9012345678");
		click(values, R.id.book_now_button_for_final_form);
		follow(UserHomePageActivity.class);
		// This path has no sender form, so the sender name on the booking is the logged-in
		// account's name.
		assertEquals(NAME, backend.bookings.get(0).get("fo_name"));
		assertEquals("12 Beach Road, Chennai", backend.bookings.get(0).get("fo_address"));
	}
}
