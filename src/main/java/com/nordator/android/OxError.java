package com.nordator.android;

/**
 * An error the app reports to Bugsnag without throwing it.
 */
public class OxError extends RuntimeException {

    public OxError(String message) {
        super(message);
    }
}
