package com.lantavia.lambada.shared.sms.logic;

import android.database.Cursor;

import com.lantavia.lambada.shared.context.AppContext;

import sms.SmsMessage;

import error.reporting.ExceptionReporter;

import logging.Log2;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsHelper {

    private static final String LOG_TAG = Log2.getTag(SmsHelper.class);

    /**
     * Expects a non-null number, which must start with '+' and be at least 4 chars; otherwise
     * returns null. Returns the country code digits without the '+', e.g. "+4412345" gives "44".
     */
    public static String extractCountryCode(String number) {

        if (number.startsWith("+") && number.length() >= 4) {

            // Iteration follows insertion order, so two-digit prefixes are tried before the
            // one-digit prefix they share, and the first fitting match wins.
            for (String countryCode : COUNTRY_CODE_LENGTHS.keySet()) {

                if (number.startsWith("+" + countryCode)) {
                    Integer countryCodeLength = COUNTRY_CODE_LENGTHS.get(countryCode);

                    if (countryCodeLength == null) {
                        ExceptionReporter.report(new Exception("null country code length"));
                        return null;
                    }

                    // A number too short for the matched length falls through to later entries:
                    // "+123" misses "12" (needs 5 chars), then matches "1" and yields "1".
                    if (number.length() >= countryCodeLength + 1)
                        return number.substring(1, countryCodeLength + 1);
                }
            }
        }

        return null;
    }

    /**
     * Returns null when the type column is null or not an integer; address, body and date are
     * passed through as read, nulls included.
     */
    public static SmsMessage readSms(AppContext context, Cursor c) {
        SmsMessage sms;
        String smsType;
        smsType = c.getString(c.getColumnIndexOrThrow("type"));
        if (smsType == null) {
            ExceptionReporter.report(new Exception("SMS type was null"));

            return null;
        } else {
            int type;
            try {
                type = Integer.parseInt(smsType);
            } catch (Exception e) {
                // Only the first five characters of the bad value go into the report.
                ExceptionReporter.report(new Exception(
                        "Failed to parse SMS type: " + smsType.substring(0, Math.min(smsType.length(), 5))));///get the first 5 characters if it's possible, otherwise get all that we have
                return null;
            }

            String number = c.getString(c.getColumnIndexOrThrow("address"));
            String body = c.getString(c.getColumnIndexOrThrow("body"));
            String timestamp = c.getString(c.getColumnIndexOrThrow("date"));
            int simSlot = -1;
            try {
                simSlot = c.getInt(c.getColumnIndexOrThrow("sim_slot"));
            } catch (Exception e) {
                // sim_slot is optional; keep -1 when it can't be read
            }
            sms = new SmsMessage(context, number, body, timestamp, type, 1, simSlot);

        }
        return sms;
    }

    /**
     * Asterisk and hash count as letters here. The pattern is used with find(), so one such char
     * anywhere is enough.
     */
    private static final Pattern LETTER_PATTERN = Pattern.compile(".*[a-zA-Z\\*\\#]+.*");

    /**
     * Null and empty input both give false.
     */
    public static boolean containsLetters(String value) {
        if (value == null) {
            return false;
        }
        Matcher matcher = LETTER_PATTERN.matcher(value);
        return matcher.find();
    }

    /**
     * Insertion order matters: every longer prefix must stay ahead of its shorter prefix, or the
     * shorter one would match first.
     */
    private static final LinkedHashMap<String, Integer> COUNTRY_CODE_LENGTHS = new LinkedHashMap<String, Integer>() {
        {
            put("12", 4);
            put("13", 4);
            put("14", 4);
            put("16", 4);
            put("17", 4);
            put("18", 4);
            put("19", 4);
            put("1", 1);
            put("21", 3);
            put("22", 3);
            put("23", 3);
            put("24", 3);
            put("25", 3);
            put("26", 3);
            put("29", 3);
            put("2", 2);
            put("35", 3);
            put("37", 3);
            put("38", 3);
            put("3", 2);
            put("42", 3);
            put("4", 2);
            put("50", 3);
            put("59", 3);
            put("5", 2);
            put("67", 3);
            put("68", 3);
            put("69", 3);
            put("6", 2);
            put("73", 2);
            put("74", 2);
            put("76", 2);
            put("77", 2);
            put("78", 2);
            put("79", 2);
            put("7", 1);
            put("80", 3);
            put("85", 3);
            put("87", 3);
            put("88", 3);
            put("8", 2);
            put("96", 3);
            put("97", 3);
            put("99", 3);
            put("9", 2);
        }
    };
}
