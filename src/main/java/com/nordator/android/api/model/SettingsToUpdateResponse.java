/*
 * Wraps a list of setting strings to update in a settings field.
 */
package com.nordator.android.api.model;

import java.util.List;

public class SettingsToUpdateResponse 
{
	public List<String> settings;
}
