/*
 * Holds an API key and a signature that SignatureBuilder builds anew whenever an instance is
 * created.
 */
package com.nordator.android.api.model;

import com.nordator.android.api.auth.SignatureBuilder;

public class LoginPayload {
	
	String apiKey = "YOUR_API_KEY";
	String signature = SignatureBuilder.buildSignature();

}
