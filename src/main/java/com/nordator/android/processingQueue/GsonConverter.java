/*
 * Converter for a Tape FileObjectQueue: each entry is written as UTF-8 JSON and read back as type
 * through the same Gson.
 */
package com.nordator.android.processingQueue;

import com.google.gson.Gson;
import com.squareup.tape.FileObjectQueue;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stores each queue entry as the UTF-8 JSON the given Gson makes of it.
 */
public class GsonConverter<T> implements FileObjectQueue.Converter<T> {
	private final Gson gson;
	private final Class<T> type;

	public GsonConverter(Gson gson, Class<T> type) {
		this.gson = gson;
		this.type = type;
	}

	@Override
	public T from(byte[] bytes) throws IOException {
		// Bytes are decoded as UTF-8, the charset toStream writes.
		return gson.fromJson(new String(bytes, "UTF-8"), type);
	}

	@Override
	public void toStream(T object, OutputStream bytes) throws IOException {
		Writer writer = new OutputStreamWriter(bytes, "UTF-8");
		gson.toJson(object, writer);
		// Closing flushes the writer's buffered characters into the stream; without it the entry
		// could be written incomplete.
		writer.close();
	}
}
