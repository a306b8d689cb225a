package com.amazon.aa.core.session;

import com.amazon.aa.core.common.logging.Log;

import java.math.BigInteger;

public class SessionIdGenerator {

    /**
     * Generate a sessionID from the package name.
     * @param packageName The name of the package.
     * @return the sessionID.
     */
    public String generateSessionId(String packageName) {
        String sessionId;
        try {
            final int END = 19;
            final int NB_OF_ZERO = 17;

            // Remove the all the dots in packageName.
            packageName = packageName.replaceAll("\\.", "");

            // Read the name as a base-36 number and keep its last 17 decimal digits.
            String decimal = new BigInteger(packageName, 36).toString(10);
            String mod = decimal.substring(Math.max(0, decimal.length() - NB_OF_ZERO));

            StringBuilder sb = new StringBuilder("00000000000000000");
            // Right-aligns the digits into the 17-character buffer, so a shorter value is
            // left-padded with zeros; "123" gives "00000000000000123".
            sb.replace(Math.max(0, NB_OF_ZERO - mod.length()), NB_OF_ZERO, mod);

            final int FIRST_DASH = 3;
            // Inserting at 3 and then at 11 yields the 3-7-7 layout; the second index counts the
            // first dash, e.g. "000-0000000-0000123".
            sb.insert(FIRST_DASH, '-');

            final int SECOND_DASH = 11;
            sb.insert(SECOND_DASH, '-');

            sessionId = sb.substring(0, END);
        } catch (Exception e) {
            sessionId = "000-0000000-0000000";
            Log.e(SessionIdGenerator.class, "Error while generating the unique sessionID, using a default one.");
        }
        return sessionId;
    }
}
