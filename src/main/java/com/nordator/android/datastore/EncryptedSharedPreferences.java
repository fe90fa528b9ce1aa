/*
 * Wraps the default SharedPreferences in CryptoSharedPreferences and supplies, through
 * getSpecialCode, the char array that base class asks for. Its getStringSet always returns null,
 * whatever is stored.
 */
package com.nordator.android.datastore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import oak.CryptoSharedPreferences;

public class EncryptedSharedPreferences extends CryptoSharedPreferences {

    public EncryptedSharedPreferences(Context context, SharedPreferences sharedPreferences) {
        super(context, sharedPreferences);
    }

    @Override
    protected char[] getSpecialCode() {
        return "SPECIAL_CODE_PLACEHOLDER".toCharArray();
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return null;
    }
}
