package com.normevik.fractalsandroid.nonstopcourier;

/**
 * The from and to addresses entered on the first screen, read when the address booking is sent.
 */
public class Global {
	/**
	 * Empty until the first screen's Book Now passes its checks.
	 */
	public static String fo_addr = "";
	public static String to_addr = "";
}
