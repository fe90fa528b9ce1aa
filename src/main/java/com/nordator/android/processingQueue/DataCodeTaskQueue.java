/*
 * Persists SendDataCodeTask entries to a file in the app's private files directory, through Tape's
 * FileObjectQueue with a Gson converter, and starts SyncWithServerService whenever work is
 * waiting. The service is started when the queue is built over a file that already holds tasks,
 * and again after each add, so entries that outlived the process are still sent.
 */
package com.nordator.android.processingQueue;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.squareup.tape.FileObjectQueue;
import com.squareup.tape.ObjectQueue;
import com.squareup.tape.TaskQueue;

import java.io.File;
import java.io.IOException;

public class DataCodeTaskQueue extends TaskQueue<SendDataCodeTask> {

	private static final String FILENAME = "code_processor_task_queue";
	private Context context;

	/**
	 * Create a new task queue with the specified delegate.
	 */
	public DataCodeTaskQueue(ObjectQueue<SendDataCodeTask> delegate, Context context) {
		super(delegate);
		this.context = context;
		if (this.size() > 0) {
			startService();
		}
	}

	@Override
	public synchronized void add(SendDataCodeTask entry) {
		// The entry is written to the queue before the service starts, so the service can already
		// find it.
		super.add(entry);
		startService();
	}

	@Override
	public void remove() {
		super.remove();
	}

	private void startService() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(new Intent(context, SyncWithServerService.class));
		} else {
			context.startService(new Intent(context, SyncWithServerService.class));
		}
	}

	public static DataCodeTaskQueue create(Context context, Gson gson) {
		FileObjectQueue.Converter<SendDataCodeTask> ondiskJSON = new GsonConverter<>(gson, SendDataCodeTask.class);
		File queueFile = new File(context.getFilesDir(), FILENAME);

		ObjectQueue<SendDataCodeTask> fileQueue;
		try {
			fileQueue = new FileObjectQueue<>(queueFile, ondiskJSON);
		} catch (IOException e) {
			// A failure to open the queue file is rethrown unchecked, so callers of create need no
			// IOException handling.
			throw new RuntimeException("Unable to create file queue.", e);
		}

		return new DataCodeTaskQueue(fileQueue, context);
	}
}
