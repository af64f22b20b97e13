/*
 * One process-wide static flag; setoffline only assigns it, so the last write wins.
 */
package com.eq4096.up.core;

/**
 * Holds whether the app is offline: Http sets it after each request.
 */
public class service {

	public static boolean offline = false;

	public static void setoffline(boolean off) {
		offline = off;
	}
}
