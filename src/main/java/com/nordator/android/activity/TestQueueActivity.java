/*
 * Gets a DataCodeTaskQueue by injection and logs "loading tasks" when created; it sets no layout
 * and does nothing more with the queue.
 */
package com.nordator.android.activity;

import android.os.Bundle;

import com.nordator.android.processingQueue.DataCodeTaskQueue;
import com.nordator.android.util.Log2;

import javax.inject.Inject;

public class TestQueueActivity extends NordatorActionbarActivity{
    @Inject DataCodeTaskQueue commandQueue;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.d("loading tasks");
    }
}
