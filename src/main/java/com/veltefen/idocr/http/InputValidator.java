package com.veltefen.idocr.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Checks the fields of a travel document's access key (document number, dates as yyMMdd). */
public class InputValidator {
    public static boolean isIdNumber(String number) {
        // 1 to 9 ASCII letters or digits; any other character fails.
        return number != null && number.matches("[0-9A-Za-z]{1,9}");
    }

    public static boolean isDate(String yymmdd) {
        // Six digits first, then a strict parse, so month 13 or day 32 is refused.
        if (yymmdd == null || !yymmdd.matches("\\d{6}")) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.US);
        format.setLenient(false);
        try {
            format.parse(yymmdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
