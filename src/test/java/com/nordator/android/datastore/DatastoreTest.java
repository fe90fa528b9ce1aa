/*
 * Stores a serial and a last name, each through its own Datastore, then reads the default shared
 * preferences raw. Both keys must exist, and no stored value may contain either text in any letter
 * case. A fresh Datastore then reads them back, the serial coming back upper-cased.
 */
package com.nordator.android.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatastoreTest {

	@Test
	public void loginIsStoredEncryptedAndReadBack() {
		Application app = RuntimeEnvironment.getApplication();
		new Datastore(new Gson(), app).persistSerial("ab12345");
		new Datastore(new Gson(), app).persistLastName("Lindqvist");

		Map<String, ?> raw = PreferenceManager.getDefaultSharedPreferences(app).getAll();
		assertTrue(raw.containsKey(Datastore.SERIAL) && raw.containsKey(Datastore.LAST_NAME));
		for (Object value : raw.values()) {
			// Upper-casing the raw value catches plain text in any letter case.
			assertFalse(value.toString(), value.toString().toUpperCase().matches(".*(AB12345|LINDQVIST).*"));
		}

		Datastore datastore = new Datastore(new Gson(), app);
		// The serial was stored lower-case and is read back upper-cased.
		assertEquals("AB12345", datastore.getSerial());
		assertEquals("Lindqvist", datastore.getLastName());
	}
}
