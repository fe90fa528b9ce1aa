package com.nordator.android.api.auth;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a token request: "seconds:Base64(HMAC-SHA256(secret, apiKey + ":" + seconds))", where seconds
 * is the current Unix time. The server holds the same secret and accepts a recent signature only.
 */
public class SignatureBuilder {

	// Placeholders, like LoginPayload's apiKey
	private static final String API_KEY = "YOUR_API_KEY";
	private static final String API_SECRET = "YOUR_API_SECRET";

	public static String buildSignature() {
		String seconds = String.valueOf(System.currentTimeMillis() / 1000);
		Charset utf8 = Charset.forName("UTF-8");
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(API_SECRET.getBytes(utf8), "HmacSHA256"));
			return seconds + ":" + Base64.encodeToString(mac.doFinal((API_KEY + ":" + seconds).getBytes(utf8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
