/*
 * Undoes backslash-u escapes in text and leaves every other character as it is.
 */
package com.ixbedex.YyPro.commot.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeDecoder {

    /**
     * Lower-case u and exactly four hex digits; a shorter escape stays untouched.
     */
    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /** Turns each backslash-u escape (four hex digits) back into its character. */
    public static String decode(String text) {
        Matcher matcher = UNICODE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement is needed because a decoded $ or backslash would otherwise be read
            // as a group reference or escape.
            matcher.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
