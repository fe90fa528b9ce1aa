/*
 * Turns an adherence summary string into an AdherenceScore by matching it against PATTERN and
 * parsing the three captured numbers. Input that is null, empty, fails to match, or holds a number
 * too large for an int yields null instead of an exception.
 */
package com.nordator.android.api.regex;

import com.nordator.android.api.model.AdherenceScore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdherenceScoreParser {

    /**
     * Matches the whole input, e.g. "85% (6/7)" gives percent 85, numerator 6, denominator 7.
     */
    public static final String PATTERN = "(\\d+)\\% \\((\\d+)/(\\d+)\\)";

    public static AdherenceScore parse(String myString) {

        if ((null != myString) && (!"".equals(myString))) {
            try {
                Pattern pattern = Pattern.compile(PATTERN);
                Matcher matcher = pattern.matcher(myString);
                matcher.matches();
                // throws when the input did not match, which ends in null below
                matcher.group();
                // Digits beyond int range make parseInt throw, and the catch turns that into null.
                int percent = Integer.parseInt(matcher.group(1));
                int numerator = Integer.parseInt(matcher.group(2));
                int denominator = Integer.parseInt(matcher.group(3));
                return new AdherenceScore(percent, numerator, denominator);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

}
