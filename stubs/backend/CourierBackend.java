/*
 * Stand-in for the courier's PHP back end (/app_control/*.php), which can't be had here: a small
 * working replacement on the JDK's com.sun.net.httpserver, for the tests and the README's start
 * command. It answers on the path alone, whatever the host the app names (JSONParser sends every
 * request here when the system property courier.server points at it), reads the form fields the
 * app posts and keeps users and bookings in memory for the run.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourierBackend {
	/** The city table t_city.php searches: id, coid, stid, tid, city. */
	static final String[][] CITIES = {
		{"101", "1", "10", "1001", "Chennai"},
		{"102", "1", "10", "1002", "Coimbatore"},
		{"103", "1", "10", "1003", "Madurai"},
		{"104", "1", "11", "1004", "Bangalore"},
		{"105", "1", "11", "1005", "Mysore"},
		{"106", "1", "12", "1006", "Hyderabad"},
		{"107", "1", "12", "1007", "Secunderabad"},
		{"108", "1", "13", "1008", "Mumbai"},
	};
	/** The two products price_calculation.php offers: pro_id_1, pro_id_2, tariff id, title, rate a kg. */
	static final String[][] PRODUCTS = {
		{"1", "7", "71", "Competative Mode Cargo", "40"},
		{"2", "14", "141", "Express Cargo", "75"},
	};
	static final double TAX = 0.18;
	static final String NO_AIRWAY = "582000";

	/** Each user is the fields register sent, with uid, pin_code, last_login and now_login. */
	public final List<Map<String, String>> users = new ArrayList<>();
	/** Each booking is the fields it was booked with, with its order-history values. */
	public final List<Map<String, String>> bookings = new ArrayList<>();
	final Map<String, JSONArray> stops = new HashMap<>();
	int nextAirway = 582001;
	final HttpServer server;

	/** Starts on 127.0.0.1 at the given port (0 takes a free one). */
	public CourierBackend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The value for the courier.server property. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			String[] nv = pair.split("=", 2);
			form.put(URLDecoder.decode(nv[0], "UTF-8"), nv.length > 1 ? URLDecoder.decode(nv[1], "UTF-8") : "");
		}
		String path = exchange.getRequestURI().getPath();
		JSONObject reply;
		try {
			reply = answer(path.substring(path.lastIndexOf('/') + 1), form);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] out = (reply == null ? "{}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
		try (OutputStream stream = exchange.getResponseBody()) {
			stream.write(out);
		}
	}

	JSONObject answer(String page, Map<String, String> form) throws JSONException {
		switch (page) {
			case "login.php": return login(form);
			case "t_city.php": return cities(form.getOrDefault("term", ""));
			case "price_calculation.php": return price(form.get("kg_1"));
			case "book.php": return form.containsKey("book_1") ? book(form) : new JSONObject().put("success", 0);
			case "book2.php": return book2(form);
			case "final_book.php": return finalBook(form);
			case "order_his.php": return orders(form.get("uid"));
			case "track.php": return track(form.get("air_id"));
			default: return null;
		}
	}

	JSONObject login(Map<String, String> form) throws JSONException {
		String tag = form.getOrDefault("tag", "");
		JSONObject reply = new JSONObject().put("error", false);
		if (tag.equals("register")) {
			for (Map<String, String> user : users) {
				if (user.get("email").equalsIgnoreCase(form.get("email")) || user.get("name").equals(form.get("name"))) {
					return error("User already existed with this email or name");
				}
			}
			Map<String, String> user = new LinkedHashMap<>(form);
			user.remove("tag");
			user.put("uid", String.valueOf(users.size() + 1));
			user.put("taluk", form.getOrDefault("tid", ""));
			user.put("pin_code", "");
			user.put("last_login", "");
			user.put("now_login", "");
			users.add(user);
			return reply.put("uid", user.get("uid"));
		}
		if (tag.equals("get_profile")) {
			Map<String, String> user = byName(form.get("username"));
			if (user == null || !user.get("password").equals(form.get("password"))) {
				return error("Incorrect username or password!");
			}
			user.put("last_login", user.get("now_login"));
			user.put("now_login", now());
			JSONObject profile = new JSONObject();
			for (String key : new String[] {"name", "email", "mnumber", "onumber", "address", "city", "state",
					"country", "taluk", "pin_code", "last_login", "now_login"}) {
				profile.put(key, user.getOrDefault(key, ""));
			}
			return reply.put("uid", user.get("uid")).put("user", profile);
		}
		if (tag.equals("forget_pass")) {
			Map<String, String> user = byName(form.get("username"));
			if (user == null) {
				return error("No user found with this name or email!");
			}
			System.out.println("stand-in back end: would send the password of " + user.get("name") + " to " + user.get("mnumber"));
			return reply;
		}
		Map<String, String> user = byId(form.get("userid"));
		if (!tag.equals("change_pass") && !tag.equals("upt_profile")) {
			return error("Unknown tag!");
		}
		if (user == null) {
			return error("Unknown user!");
		}
		if (tag.equals("change_pass")) {
			if (!user.get("password").equals(form.get("password"))) {
				return error("Your current password is wrong!");
			}
			user.put("password", form.get("new_password"));
			return reply;
		}
		for (String key : new String[] {"name", "address", "mnumber", "pin_code", "email", "onumber", "country", "state", "city", "tid"}) {
			if (form.containsKey(key)) {
				user.put(key.equals("tid") ? "taluk" : key, form.get(key));
			}
		}
		return reply;
	}

	JSONObject cities(String term) throws JSONException {
		JSONArray found = new JSONArray();
		for (String[] row : CITIES) {
			if (!term.isEmpty() && row[4].toLowerCase().startsWith(term.toLowerCase())) {
				found.put(new JSONObject().put("id", row[0]).put("coid", row[1]).put("stid", row[2])
						.put("tid", row[3]).put("city", row[4]));
			}
		}
		return new JSONObject().put("success", found.length() > 0 ? 1 : 0).put("cities", found);
	}

	JSONObject price(String kg) throws JSONException {
		double weight;
		try {
			weight = Double.parseDouble(kg);
		} catch (RuntimeException e) {
			weight = 0;
		}
		if (!(weight > 0) || Double.isInfinite(weight)) {
			return new JSONObject().put("success", 0).put("message", "Please give a valid weight!");
		}
		JSONArray prices = new JSONArray();
		for (String[] product : PRODUCTS) {
			double amount = Double.parseDouble(product[4]) * weight;
			String days = product[1];
			prices.put(new JSONObject().put("pro_id_1", product[0]).put("pro_title", product[3])
					.put("pro_id_2_" + days, product[1]).put("pro_tariff_id_" + days, product[2])
					.put("amount_" + days, money(amount)).put("amount_final_" + days, money(amount * (1 + TAX))));
		}
		return new JSONObject().put("success", 1).put("price_calculation", prices);
	}

	JSONObject book(Map<String, String> form) throws JSONException {
		Map<String, String> booking = newBooking(form, form.get("fo_city"), form.get("city"));
		return new JSONObject().put("success", 1).put("booking_details_1",
				new JSONArray().put(new JSONObject().put("invoice_number", booking.get("invoice_number"))));
	}

	JSONObject book2(Map<String, String> form) throws JSONException {
		Map<String, String> booking = byInvoice(form.get("in_id"));
		if (booking == null || !(form.containsKey("book_2") || form.containsKey("book_3"))) {
			return new JSONObject().put("success", 0).put("message", "Unknown invoice!");
		}
		if (form.containsKey("book_2")) {
			for (String key : new String[] {"pro_id_1", "pro_id_2", "pro_tariff_id", "amount", "amount_final"}) {
				booking.put(key, form.getOrDefault(key, ""));
			}
			setAmount(booking);
		} else {
			confirm(booking);
		}
		return new JSONObject().put("success", 1);
	}

	JSONObject finalBook(Map<String, String> form) throws JSONException {
		Map<String, String> booking = newBooking(form, form.get("fo_city"), form.get("to_city"));
		confirm(booking);
		return new JSONObject().put("success", 1).put("invoice_number", booking.get("invoice_number"));
	}

	JSONObject orders(String uid) throws JSONException {
		JSONArray orders = new JSONArray();
		for (Map<String, String> booking : bookings) {
			if (booking.get("cuid").equals(uid)) {
				JSONObject order = new JSONObject();
				for (String key : new String[] {"invoice_number", "airway_number", "booked_date", "from_city", "to_city",
						"booking_amount", "paid_amount", "balance_amount", "status"}) {
					order.put(key, booking.get(key));
				}
				orders.put(order);
			}
		}
		if (orders.length() == 0) {
			return new JSONObject().put("success", 0).put("message", "No Orders Found!");
		}
		return new JSONObject().put("success", 1).put("orders", orders);
	}

	JSONObject track(String airway) throws JSONException {
		for (Map<String, String> booking : bookings) {
			if (stops.containsKey(airway) && booking.get("airway_number").equals(airway)) {
				return new JSONObject().put("sender_name", booking.get("fo_name"))
						.put("receiver_name", booking.get("to_name")).put("cities", stops.get(airway));
			}
		}
		return new JSONObject().put("sender_name", "").put("receiver_name", "").put("cities", new JSONArray());
	}

	Map<String, String> newBooking(Map<String, String> form, String fromCity, String toCity) {
		Map<String, String> booking = new LinkedHashMap<>(form);
		booking.put("cuid", form.getOrDefault("cuid", ""));
		booking.put("invoice_number", "INV" + (1001 + bookings.size()));
		booking.put("airway_number", NO_AIRWAY);
		booking.put("booked_date", now().substring(0, 10));
		booking.put("from_city", cityName(fromCity, form.get("fo_address")));
		booking.put("to_city", cityName(toCity, form.get("to_address")));
		booking.put("status", "Pending");
		booking.putIfAbsent("amount_final", "0");
		setAmount(booking);
		bookings.add(booking);
		return booking;
	}

	/** As the city table is joined: an id in it gives the city's name, no city gives the address. */
	static String cityName(String city, String address) {
		if (city == null || city.isEmpty()) {
			return address == null ? "" : address;
		}
		for (String[] row : CITIES) {
			if (row[0].equals(city)) {
				return row[4];
			}
		}
		return city;
	}

	void setAmount(Map<String, String> booking) {
		booking.put("booking_amount", booking.getOrDefault("amount_final", "0"));
		booking.put("paid_amount", "0");
		booking.put("balance_amount", booking.get("booking_amount"));
	}

	/** Booked: an airway number is allotted and the parcel's first stop is the sender's city. */
	void confirm(Map<String, String> booking) throws JSONException {
		if (!booking.get("airway_number").equals(NO_AIRWAY)) {
			return;
		}
		String airway = String.valueOf(nextAirway++);
		booking.put("airway_number", airway);
		booking.put("status", "Booked");
		stops.put(airway, new JSONArray().put(new JSONObject().put("taluk", booking.getOrDefault("fo_taluk", ""))
				.put("city", booking.get("from_city")).put("reason", "Booked").put("coming_time", now()).put("going_time", "")));
	}

	Map<String, String> byName(String username) {
		for (Map<String, String> user : users) {
			if (user.get("name").equals(username) || user.get("email").equalsIgnoreCase(username)) {
				return user;
			}
		}
		return null;
	}

	Map<String, String> byId(String uid) {
		for (Map<String, String> user : users) {
			if (user.get("uid").equals(uid)) {
				return user;
			}
		}
		return null;
	}

	Map<String, String> byInvoice(String invoice) {
		for (Map<String, String> booking : bookings) {
			if (booking.get("invoice_number").equals(invoice)) {
				return booking;
			}
		}
		return null;
	}

	static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("error", true).put("error_msg", message);
	}

	static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
