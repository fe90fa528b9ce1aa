/*
 * Wraps a single flag telling whether the heartbeat is active.
 */
package com.nordator.android.api.model;

public class HeartbeatActivePayload 
{
	public boolean isActive;

	public HeartbeatActivePayload(boolean isActive)
	{
		this.isActive = isActive;
	}
		
}
