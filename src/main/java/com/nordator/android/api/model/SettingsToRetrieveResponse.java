/*
 * Is itself a list of setting strings, adding no fields or methods.
 */
package com.nordator.android.api.model;

import java.util.ArrayList;

public class SettingsToRetrieveResponse extends ArrayList<String> 
{

}
