/*
 * Encodes the active flag as the integer 1 for true and 0 for false.
 */
package com.nordator.android.api.model;

public class HeartbeatPulsePayload 
{
	int active;

	public HeartbeatPulsePayload(boolean isActiveVal)
	{
		if(isActiveVal)
		{
			active = 1;
		}
		else
		{
			active = 0;
		}
	}
}
