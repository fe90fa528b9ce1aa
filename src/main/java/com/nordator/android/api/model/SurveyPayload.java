/*
 * Holds four yes/no survey answers, all false until callers set them.
 */
package com.nordator.android.api.model;

public class SurveyPayload 
{
	public boolean dryMouth;
	public boolean energyLevelDecrease;
	public boolean physicialIssues;
	public boolean waterInTube;
	
	public SurveyPayload()
	{}
}
