/*
 * A static log helper that prints each line unchanged, with no level or tag.
 */
package com.eq4096.up.debug;

/**
 * The app's log: each line goes to System.out (logcat on Android, the console elsewhere).
 */
public class debug {

	public static void out(String line) {
		System.out.println(line);
	}
}
