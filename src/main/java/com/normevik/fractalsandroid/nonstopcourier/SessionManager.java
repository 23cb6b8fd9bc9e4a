/*
 * Stores the logged-in user's profile, login times, password, the current invoice and two sets of
 * six price values as entries of one private SharedPreferences file. Every write goes through the
 * single editor made in the constructor and is committed before the method returns. A string key
 * never written reads back as "", and the user id as 0. Several save methods write overlapping
 * keys, so the most recent call decides the stored name, mobile, address and pincode.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in user, the current invoice and the two price entries in one
 * SharedPreferences file.
 */
public class SessionManager {
	/**
	 * Renaming the file leaves values saved under the old name unread.
	 */
	private static final String PREF_NAME = "NonStopCourierSession";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_NAME = "name";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_MOBILE = "mobile";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_IS_LOGIN = "is_login";
	private static final String KEY_ADDRESS = "address";
	private static final String KEY_COUNTRY = "country";
	private static final String KEY_STATE = "state";
	private static final String KEY_CITY = "city";
	private static final String KEY_TALUK = "taluk";
	private static final String KEY_OFFICE_NUMBER = "office_number";
	private static final String KEY_PINCODE = "pincode";
	private static final String KEY_LAST_LOGIN = "last_login";
	private static final String KEY_NOW_LOGIN = "now_login";
	private static final String KEY_JOIN_DATE = "join_date";
	private static final String KEY_AREA_ID = "area_id";
	private static final String KEY_INVOICE = "invoice";
	/**
	 * The prefix ends in an underscore so that the slot index appended by savePrice gives keys
	 * "price1_0" to "price1_5".
	 */
	private static final String KEY_PRICE_1 = "price1_";
	private static final String KEY_PRICE_2 = "price2_";

	/**
	 * One editor serves the object's whole lifetime; puts stay pending until commit, which each
	 * save method calls last.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	public SessionManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	public void saveUserDetails(String name, String email, String mobile) {
		editor.putString(KEY_NAME, name);
		editor.putString(KEY_EMAIL, email);
		editor.putString(KEY_MOBILE, mobile);
		editor.commit();
	}

	/**
	 * Shares name and mobile with saveUserDetails, and address and pincode with saveLoginDetails;
	 * whichever runs later wins.
	 */
	public void saveUserEditedDetaila(String name, String address, String mobile, String pincode) {
		editor.putString(KEY_NAME, name);
		editor.putString(KEY_ADDRESS, address);
		editor.putString(KEY_MOBILE, mobile);
		editor.putString(KEY_PINCODE, pincode);
		editor.commit();
	}

	public void saveLoginDetails(String address, String pincode, String lastLogin, String nowLogin) {
		editor.putString(KEY_ADDRESS, address);
		editor.putString(KEY_PINCODE, pincode);
		editor.putString(KEY_LAST_LOGIN, lastLogin);
		editor.putString(KEY_NOW_LOGIN, nowLogin);
		editor.commit();
	}

	public void saveUserAreaDetails(String country, String state, String city, String taluk, String officeNumber) {
		editor.putString(KEY_COUNTRY, country);
		editor.putString(KEY_STATE, state);
		editor.putString(KEY_CITY, city);
		editor.putString(KEY_TALUK, taluk);
		editor.putString(KEY_OFFICE_NUMBER, officeNumber);
		editor.commit();
	}

	public void putUserId(int id) {
		editor.putInt(KEY_USER_ID, id);
		editor.commit();
	}

	/**
	 * 0 means no id has been stored; the login tests expect 0 after a failed login.
	 */
	public int getUserId() {
		return pref.getInt(KEY_USER_ID, 0);
	}

	public void putUserName(String name) {
		editor.putString(KEY_NAME, name);
		editor.commit();
	}

	public String getUserName() {
		return pref.getString(KEY_NAME, "");
	}

	public String getEmail() {
		return pref.getString(KEY_EMAIL, "");
	}

	public String getMobileNumber() {
		return pref.getString(KEY_MOBILE, "");
	}

	public void putPassword(String password) {
		editor.putString(KEY_PASSWORD, password);
		editor.commit();
	}

	/**
	 * Writes the same key as putPassword.
	 */
	public void savePassword(String password) {
		putPassword(password);
	}

	public String getPassword() {
		return pref.getString(KEY_PASSWORD, "");
	}

	public void setLogin(boolean isLogin) {
		editor.putBoolean(KEY_IS_LOGIN, isLogin);
		editor.commit();
	}

	public String getAddress() {
		return pref.getString(KEY_ADDRESS, "");
	}

	public String getCountry() {
		return pref.getString(KEY_COUNTRY, "");
	}

	public String getState() {
		return pref.getString(KEY_STATE, "");
	}

	public String getCity() {
		return pref.getString(KEY_CITY, "");
	}

	public String getTaluk() {
		return pref.getString(KEY_TALUK, "");
	}

	public String getOfficeNumber() {
		return pref.getString(KEY_OFFICE_NUMBER, "");
	}

	public String getPincode() {
		return pref.getString(KEY_PINCODE, "");
	}

	public String getLastLogin() {
		return pref.getString(KEY_LAST_LOGIN, "");
	}

	public String getNowLogin() {
		return pref.getString(KEY_NOW_LOGIN, "");
	}

	public String getJoinDate() {
		return pref.getString(KEY_JOIN_DATE, "");
	}

	public String getareaID() {
		return pref.getString(KEY_AREA_ID, "");
	}

	public void saveInvoice(String invoice) {
		editor.putString(KEY_INVOICE, invoice);
		editor.commit();
	}

	public String getInvoice() {
		return pref.getString(KEY_INVOICE, "");
	}

	/**
	 * The two price savers take their arguments in different orders and store them in that order,
	 * so slot 0 holds amount in the first set but pro_title in the second; readers must index
	 * priceDetails1 and priceDetails2 differently.
	 */
	public void savePriceData1(String amount, String pro_id_2, String pro_tariff_id,
			String pro_title, String pro_id_1, String amount_final) {
		savePrice(KEY_PRICE_1, amount, pro_id_2, pro_tariff_id, pro_title, pro_id_1, amount_final);
	}

	public void savePriceData2(String pro_title, String amount, String pro_id_2,
			String pro_tariff_id, String pro_id_1, String amount_final) {
		savePrice(KEY_PRICE_2, pro_title, amount, pro_id_2, pro_tariff_id, pro_id_1, amount_final);
	}

	/**
	 * The six values of savePriceData1, in the order they were saved.
	 */
	public String[] priceDetails1() {
		return priceDetails(KEY_PRICE_1);
	}

	/**
	 * The six values of savePriceData2, in the order they were saved.
	 */
	public String[] priceDetails2() {
		return priceDetails(KEY_PRICE_2);
	}

	/**
	 * Slot i goes under key + i: for savePriceData2, pro_id_1 is the fifth argument, so it is
	 * stored under "price2_4".
	 */
	private void savePrice(String key, String... values) {
		for (int i = 0; i < values.length; i++) {
			editor.putString(key + i, values[i]);
		}
		editor.commit();
	}

	/**
	 * Always reads six slots, whatever was saved: a slot never written comes back as "", and a
	 * slot left over from an older save keeps its old value.
	 */
	private String[] priceDetails(String key) {
		String[] values = new String[6];
		for (int i = 0; i < values.length; i++) {
			values[i] = pref.getString(key + i, "");
		}
		return values;
	}
}
