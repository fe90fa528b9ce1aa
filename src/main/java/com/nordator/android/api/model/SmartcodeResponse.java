/*
 * Holds one smart code result with therapy metrics such as AHI, pressure percentiles, leak values
 * and titration mode, and derives a few values from them. leakTime and percentPoorMaskFit start at
 * -1, which getLeakage uses as "not supplied". type and dayCount are package-private and read only
 * through getType, which picks whichever is set. The adherence string is parsed on demand by
 * AdherenceScoreParser.
 */
package com.nordator.android.api.model;

import com.nordator.android.api.regex.AdherenceScoreParser;

public class SmartcodeResponse 
{
	public String adherenceScore;
	public Float leakTime = -1f;
	public Float nri;
	public String maskLeakPerformance;
	public Float percentTimeInFlowLimitation;
	public Float cai;
	public Float percentDaysAtLeastXHours;
	int dayCount;
	public int daysAtLeastXHours;
	public Float percentilePressure95Th;
	public Float percentilePressure90Th;
	public Float ahi;
	public Float pressurePlateauTime;
	public Float epi;
	public String smartCode;
	public Float percentPoorMaskFit = -1f;
	public Float whileBreathingHours;
	public Float minimumUseThreshold;
	public String cpapPressure;
	public String dateReceived;
	public String titrationMode;
	int type;
	
	/**
	 * Prefers leakTime; when it still holds -1 the poor mask fit percent is returned, which is
	 * also -1 if neither was set.
	 */
	public float getLeakage()
	{
		// -1 means leakTime was not supplied
		if(leakTime != -1)
		{
			return leakTime;
		}
		else
		{
			return percentPoorMaskFit;
		}
	}
	
	/**
	 * Example: type 0 with dayCount 30 returns 30; type 7 returns 7 whatever dayCount holds; both
	 * 0 returns 0.
	 */
	public int getType()
	{
		int val = 0;
		
		// Use dayCount when type is not set
		if(type != 0)
		{
			val = type;
		}
		else
		{
			val = dayCount;
		}
		
		return val;
	}
	
	/**
	 * A cai of -1 is reported as 0, any other value as is.
	 */
	public float getApneaIndex()
	{
		if(cai != -1)
		{
			return cai;
		}
		else
		{
			return 0f;
		}
	}
	
	public float getTimeInExhalePuff()
	{
		return epi;
	}
	
	/**
	 * Matches case-insensitively as a substring, so "AutoAdjust" or "AUTOBILEVEL" anywhere in the
	 * mode returns true.
	 */
	public boolean isAutoAdjust()
	{
		return (titrationMode.toLowerCase().contains("autoadjust") || titrationMode.toLowerCase().contains("autobilevel"));
	}

	/**
	 * No try/catch here, unlike DateCodeResponse, so anything the parser throws reaches the
	 * caller.
	 */
	public AdherenceScore getAdherenceScore()
	{
		return AdherenceScoreParser.parse(adherenceScore);
	}

	@Override
	public String toString()
	{
		return "SmartcodeResponse{" +
				"adherenceScore='" + adherenceScore + '\'' +
				", leakTime=" + leakTime +
				", nri=" + nri +
				", maskLeakPerformance='" + maskLeakPerformance + '\'' +
				", percentTimeInFlowLimitation=" + percentTimeInFlowLimitation +
				", cai=" + cai +
				", percentDaysAtLeastXHours='" + percentDaysAtLeastXHours + '\'' +
				", dayCount=" + dayCount +
				", daysAtLeastXHours=" + daysAtLeastXHours +
				", percentilePressure95Th=" + percentilePressure95Th +
				", percentilePressure90Th=" + percentilePressure90Th +
				", ahi=" + ahi +
				", pressurePlateauTime=" + pressurePlateauTime +
				", epi=" + epi +
				", smartCode='" + smartCode + '\'' +
				", percentPoorMaskFit=" + percentPoorMaskFit +
				", whileBreathingHours=" + whileBreathingHours +
				", minimumUseThreshold=" + minimumUseThreshold +
				", cpapPressure='" + cpapPressure + '\'' +
				", titrationMode='" + titrationMode + '\'' +
				'}';
	}
}
