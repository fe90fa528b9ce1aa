/*
 * Wraps a list of setting strings in a single field named settings.
 */
package com.nordator.android.api.model;

import java.util.List;

public class SettingsRetrievedResponse 
{
	public List<String> settings;

}
