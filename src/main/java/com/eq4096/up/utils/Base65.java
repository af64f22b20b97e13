/*
 * Two-layer reversible text scrambling exposed to JavaScript through @JavascriptInterface; each
 * method returns an empty string when any step throws.
 */
package com.eq4096.up.utils;

import android.util.Base64;
import android.webkit.JavascriptInterface;

/**
 * Base64-encodes the text, shifts every byte of the result down by 32 and
 * Base64-encodes that again; decode reverses the steps.
 */
public class Base65 {

    @JavascriptInterface
    public static String encode(String en) {

        try {
            String enc = new String(Base64.encode(en.getBytes("UTF-8"), Base64.DEFAULT));
            byte[] enc2 = enc.getBytes("UTF-8");
            for (int i = 0; i < enc2.length; i++) {
                // Subtraction wraps within the signed byte; for example 'A' (65) becomes 33, the
                // code for '!'.
                enc2[i] -= 32;
            }
            String enc3 = new String(Base64.encode(enc2, Base64.DEFAULT));
            return enc3;
        } catch (Exception e) {
            e.printStackTrace();
            // Failure shows only in the stack trace, so callers cannot tell an error from an empty
            // input, which also encodes to an empty string.
            return "";
        }
    }

    @JavascriptInterface
    public static String decode(String en) {
        try {
            String enc = new String(Base64.decode(en.getBytes("UTF-8"), Base64.DEFAULT));
            byte[] enc2 = enc.getBytes("UTF-8");


            for (int i = 0; i < enc2.length; i++) {
                // Adds back the 32 removed in encode, turning 33 into 65 again before the inner
                // decode.
                enc2[i] += 32;
            }


            String enc3 = new String(Base64.decode(enc2, Base64.DEFAULT));
            return enc3;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }


    }

}
