package com.nordator.android.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Boxed Floats: numbers or numeric strings are read as such, any other string as -1 (the models'
 * "not supplied"); null stays null. NaN and infinities are written as null.
 */
public class FloatTypeAdapter extends TypeAdapter<Float> {

	@Override
	public void write(JsonWriter out, Float value) throws IOException {
		if (value == null || value.isNaN() || value.isInfinite()) {
			out.nullValue();
		} else {
			out.value(value);
		}
	}

	@Override
	public Float read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		try {
			return Float.parseFloat(in.nextString().trim());
		} catch (NumberFormatException e) {
			return -1f;
		}
	}
}
