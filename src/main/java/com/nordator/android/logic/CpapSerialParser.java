/*
 * Identifies a CPAP model from a serial number. The first two characters, upper-cased, are looked
 * up in a fixed table that maps each prefix to a CpapModel. The constructor fills that table once
 * per parser instance. Validity, Bluetooth support and the model itself all come from that one
 * lookup. A serial shorter than two characters yields no prefix and counts as unknown, and a null
 * serial throws a NullPointerException.
 */
package com.nordator.android.logic;

import java.util.HashMap;
import java.util.Map;

public class CpapSerialParser {

    /**
     * Each key is a distinct two-letter prefix. The stored model codes and names keep their
     * trailing spaces, so any code that compares them must allow for the padding.
     */
    Map<String, CpapModel> serialModelMap = new HashMap<>();

    /**
     * Registers the DV5 entries first, then the DV6 entries. Each prefix appears exactly once, so
     * no later put overwrites an earlier one.
     */
    public CpapSerialParser() {
        //dv5 serials
        serialModelMap.put("IA", new CpapModel("DV51AU   ","IntelliPAP Standard     "));
        serialModelMap.put("ID", new CpapModel("DV51D    ","IntelliPAP Standard     "));
        serialModelMap.put("IS", new CpapModel("DV51SE   ","SleepCube Standard      "));
        serialModelMap.put("IN", new CpapModel("DV51NE   ","SleepCube Standard      "));
        serialModelMap.put("IK", new CpapModel("DV51UK   ","SleepCube Standard      "));
        serialModelMap.put("IB", new CpapModel("DV51BR   ","SleepCube Standard      "));
        serialModelMap.put("JA", new CpapModel("DV53AU   ","IntelliPAP Standard Plus"));
        serialModelMap.put("JD", new CpapModel("DV53D    ","IntelliPAP Standard Plus"));
        serialModelMap.put("JS", new CpapModel("DV53SE   ","SleepCube Standard Plus "));
        serialModelMap.put("JN", new CpapModel("DV53NE   ","SleepCube Standard Plus "));
        serialModelMap.put("JK", new CpapModel("DV53UK   ","SleepCube Standard Plus "));
        serialModelMap.put("JB", new CpapModel("DV53BR   ","SleepCube Standard Plus "));
        serialModelMap.put("HA", new CpapModel("DV54AU   ","IntelliPAP AutoAdjust   "));
        serialModelMap.put("HD", new CpapModel("DV54D    ","IntelliPAP AutoAdjust   "));
        serialModelMap.put("HS", new CpapModel("DV54SE   ","SleepCube AutoAdjust    "));
        serialModelMap.put("HN", new CpapModel("DV54NE   ","SleepCube AutoAdjust    "));
        serialModelMap.put("HK", new CpapModel("DV54UK   ","SleepCube AutoAdjust    "));
        serialModelMap.put("HB", new CpapModel("DV54BR   ","SleepCube AutoAdjust    "));
        serialModelMap.put("KA", new CpapModel("DV55AU   ","IntelliPAP Bilevel      "));
        serialModelMap.put("KD", new CpapModel("DV55D    ","IntelliPAP Bilevel      "));
        serialModelMap.put("KS", new CpapModel("DV55SE   ","SleepCube Bilevel       "));
        serialModelMap.put("KN", new CpapModel("DV55NE   ","SleepCube Bilevel       "));
        serialModelMap.put("KK", new CpapModel("DV55UK   ","SleepCube Bilevel       "));
        serialModelMap.put("KB", new CpapModel("DV55BR   ","SleepCube Bilevel       "));
        serialModelMap.put("LA", new CpapModel("DV56AU   ","IntelliPAP Bilevel ST   "));
        serialModelMap.put("LD", new CpapModel("DV56D    ","IntelliPAP Bilevel ST   "));
        serialModelMap.put("LS", new CpapModel("DV56SE   ","SleepCube Bilevel ST    "));
        serialModelMap.put("LN", new CpapModel("DV56NE   ","SleepCube Bilevel ST    "));
        serialModelMap.put("LK", new CpapModel("DV56UK   ","SleepCube Bilevel ST    "));
        serialModelMap.put("LB", new CpapModel("DV56BR   ","SleepCube Bilevel ST    "));
        serialModelMap.put("MA", new CpapModel("DV57AU   ","IntelliPAP AutoBilevel  "));
        serialModelMap.put("MD", new CpapModel("DV57D    ","IntelliPAP AutoBilevel  "));
        serialModelMap.put("MS", new CpapModel("DV57SE   ","SleepCube AutoBilevel   "));
        serialModelMap.put("MN", new CpapModel("DV57NE   ","SleepCube AutoBilevel   "));
        serialModelMap.put("MK", new CpapModel("DV57UK   ","SleepCube AutoBilevel   "));
        serialModelMap.put("MB", new CpapModel("DV57BR   ","SleepCube AutoBilevel   "));
        // MC is the only entry whose model code fills all nine characters without padding.
        serialModelMap.put("MC", new CpapModel("DV55UK-UP","SleepCube AutoBilevel   "));

        //dv6 serials
        serialModelMap.put("PD", new CpapModel("DV63D    ","IntelliPAP 2 Standard Plus"));
        serialModelMap.put("PE", new CpapModel("DV63E    ","NordaTor Blue Standard Plus"));
        serialModelMap.put("PA", new CpapModel("DV63A    ","NordaTor Blue Standard Plus"));
        serialModelMap.put("ND", new CpapModel("DV64D    ","IntelliPAP 2 AutoAdjust "));
        serialModelMap.put("NE", new CpapModel("DV64E    ","NordaTor Blue AutoPlus "));
        serialModelMap.put("NA", new CpapModel("DV64A    ","NordaTor Blue AutoPlus "));
        serialModelMap.put("QD", new CpapModel("DV65D    ","IntelliPAP 2 Bilevel S  "));
        serialModelMap.put("QE", new CpapModel("DV65E    ","NordaTor Blue Bilevel S"));
        serialModelMap.put("QA", new CpapModel("DV65A    ","NordaTor Blue Bilevel S"));
        serialModelMap.put("RD", new CpapModel("DV66D    ","IntelliPAP 2 Bilevel ST "));
        serialModelMap.put("RE", new CpapModel("DV66E    ","NordaTor Blue Bilevel ST"));
        serialModelMap.put("RA", new CpapModel("DV66A    ","NordaTor Blue Bilevel ST"));
    }

    /**
     * Upper-casing lets lower-case input match the table: "ia123456" gives "IA". Returns null for
     * shorter input, which no key matches, so every lookup then reports the serial as unknown.
     */
    private String getformattedPrefix(String serial) {
        if(serial.length() >= 2) return serial.substring(0, 2).toUpperCase();
        return null;
    }

    /**
     * Requires a known prefix and then an exact length: 10 characters when the model reports
     * itself as DV6, otherwise 8. For example, "IA123456" passes, while "IA1234567" fails on
     * length.
     */
    public boolean isValidSerial(String serial) {
        CpapModel model = getModelForSerial(serial);
        if(model == null) return false;
        if (model.isDv6()){
            return serial.length() == 10;
        } else {
            return serial.length() == 8;
        }
    }

    public boolean isSerialBluetoothEnabled(String serial) {
        String prefix = getformattedPrefix(serial);
        // HashMap accepts the null prefix of a too-short serial and simply finds no entry, so
        // unknown and too-short serials both return false.
        if (serialModelMap.containsKey(prefix)){
            return serialModelMap.get(prefix).isBluetoothEnabled();
        } else {
            return false;
        }
    }

    /**
     * Returns null for an unknown prefix or for a serial shorter than two characters.
     */
    public CpapModel getModelForSerial(String serial) {
        String prefix = getformattedPrefix(serial);
        return serialModelMap.get(prefix);
    }
}
