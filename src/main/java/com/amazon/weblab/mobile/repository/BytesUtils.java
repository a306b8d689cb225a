package com.amazon.weblab.mobile.repository;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Scans the bytes of stored JSON for keys and values without parsing the whole document.
 */
public class BytesUtils {

    /**
     * @return the index just past the first occurrence of pattern at or after start, or -1
     */
    public int findEndPositionOfString(final byte[] data, final byte[] pattern, final int start) {
        // A byte-by-byte search where a negative start counts as 0. Example: in {"a":1}, the key
        // "a" with its quotes is found at 1, so 4 is returned.
        outer:
        for (int i = Math.max(start, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i + pattern.length;
        }
        return -1;
    }

    /**
     * @return the index of the first delimiter at or after start outside a string, or -1
     */
    public int findNextDelimiter(final byte[] data, final byte delimiter, final int start) {
        boolean inString = false;
        for (int i = Math.max(start, 0); i < data.length; i++) {
            final byte b = data[i];
            if (inString) {
                // A backslash skips the next byte, so an escaped quote doesn't end the string.
                // Delimiters inside strings are passed over.
                if (b == '\\') {
                    i++;
                } else if (b == '"') {
                    inString = false;
                }
            } else if (b == delimiter) {
                return i;
            } else if (b == '"') {
                inString = true;
            }
        }
        // Also returned when a string stays open to the end.
        return -1;
    }

    /**
     * @return the index where the value of key starts (after the colon and blanks), or -1
     */
    private int findValueStart(final byte[] data, final byte[] key, final int start, final int end) {
        // The match is textual, so the first occurrence after start counts, in whatever object it
        // lies.
        final int keyEnd = findEndPositionOfString(data, key, start);
        // Only the key must end by end; its value may run past it. A negative end means no bound.
        if (keyEnd == -1 || (end >= 0 && keyEnd > end)) {
            return -1;
        }
        int i = keyEnd;
        // Only spaces and colons are skipped, so a tab or newline becomes the value start.
        while (i < data.length && (data[i] == ' ' || data[i] == ':')) {
            i++;
        }
        return i < data.length ? i : -1;
    }

    /**
     * @return {start, end} of the string value of key (without its quotes), searched from start
     *         up to end (or the whole data for a negative end), or null
     */
    public int[] getRangeOfStringValue(final byte[] data, final byte[] key, final int start, final int end) {
        final int valueStart = findValueStart(data, key, start, end);
        // Values that are not strings, such as numbers or null, give null.
        if (valueStart == -1 || data[valueStart] != '"') {
            return null;
        }
        for (int i = valueStart + 1; i < data.length; i++) {
            if (data[i] == '\\') {
                i++;
            } else if (data[i] == '"') {
                // The end index is exclusive: it points at the closing quote.
                return new int[] {valueStart + 1, i};
            }
        }
        return null;
    }

    public int[] getRangeOfStringValue(final byte[] data, final byte[] key, final int start) {
        return getRangeOfStringValue(data, key, start, -1);
    }

    public String getStringFromRange(final byte[] data, final int[] range) throws JSONException {
        if (range == null) {
            return null;
        }
        final String raw = new String(data, range[0], range[1] - range[0], StandardCharsets.UTF_8);
        // Only escaped text goes through JSONObject, which undoes the escapes. Example: a\"b
        // becomes a"b.
        return raw.indexOf('\\') < 0 ? raw : new JSONObject("{\"v\":\"" + raw + "\"}").getString("v");
    }

    public String getStringValue(final byte[] data, final byte[] key, final int start) throws JSONException {
        return getStringFromRange(data, getRangeOfStringValue(data, key, start));
    }

    /**
     * @return the unquoted value (number or literal) of key, searched from start
     */
    private String getLiteral(final byte[] data, final byte[] key, final int start) throws JSONException {
        final int valueStart = findValueStart(data, key, start, -1);
        if (valueStart == -1) {
            throw new JSONException("Property not found");
        }
        int i = valueStart;
        // The literal ends at a comma, a closing bracket or brace, or a space; a newline stays in
        // it.
        while (i < data.length && data[i] != ',' && data[i] != '}' && data[i] != ']' && data[i] != ' ') {
            i++;
        }
        return new String(data, valueStart, i - valueStart, StandardCharsets.UTF_8);
    }

    public boolean getBooleanValue(final byte[] data, final byte[] key, final int start) throws JSONException {
        final String literal = getLiteral(data, key, start);
        // Only the exact lowercase literals count.
        if ("true".equals(literal)) {
            return true;
        }
        if ("false".equals(literal)) {
            return false;
        }
        throw new JSONException("Not a boolean: " + literal);
    }

    public long getLongValue(final byte[] data, final byte[] key, final int start) throws JSONException {
        try {
            return Long.parseLong(getLiteral(data, key, start));
        } catch (final NumberFormatException e) {
            // Turned into JSONException so callers handle one exception type. "1.5", "null" and
            // values past the long range fail here.
            throw new JSONException("Not a number: " + e.getMessage());
        }
    }
}
