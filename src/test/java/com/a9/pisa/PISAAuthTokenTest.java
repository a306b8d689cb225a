package com.a9.pisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.a9.pisa.util.Expirable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The PISA auth token: SHA-512 of secret, username, application and time, cached for 15 minutes. */
@RunWith(RobolectricTestRunner.class)
public class PISAAuthTokenTest {
    /**
     * 128 upper-case hex digits because a SHA-512 digest is 64 bytes; ts is the time that was
     * hashed.
     */
    private static final Pattern TOKEN = Pattern.compile("authtoken=([0-9A-F]{128})&ts=(\\d+)");

    private static Matcher token(String url) {
        final Matcher matcher = TOKEN.matcher(url);
        assertTrue(url, matcher.find());
        return matcher;
    }

    @Test
    public void tokenIsSignedAndCachedForFifteenMinutes() throws Exception {
        // The settings are set before the manager is fetched, so its first token uses them.
        PISAManager.setUsername("user");
        PISAManager.setApplication("app");
        PISAManager.setSecret("secret");
        final PISAManager manager = PISAManager.getInstance(RuntimeEnvironment.getApplication());

        final Matcher first = token(manager.getAuthUrl("/search", "keywords=mug"));
        // BigInteger(1, ...) reads the digest as positive, and %0128X restores the leading zeros
        // it drops, so the length is always 128.
        final String expected = String.format("%0128X", new BigInteger(1, MessageDigest.getInstance("SHA-512")
                .digest(("secretuserapp" + first.group(2)).getBytes(StandardCharsets.UTF_8))));
        assertEquals(expected, first.group(1));
        // Within the 15 minutes the same token and timestamp are sent again.
        assertEquals(first.group(0), token(manager.getAuthUrl("/search", "keywords=kettle")).group(0));

        // The cache is a private static field read by reflection; renaming it breaks this test.
        final Field cache = PISAManager.class.getDeclaredField("sAuthToken");
        cache.setAccessible(true);
        final Expirable cached = (Expirable) cache.get(null);
        final long left = cached.m_expires - System.currentTimeMillis();
        assertTrue(left > 14 * 60 * 1000 && left <= 15 * 60 * 1000);
        // Once it is older than 15 minutes a new token is made.
        cached.m_expires = System.currentTimeMillis() - 1;
        manager.getAuthUrl("/search", "keywords=mug");
        // The cached object itself must be replaced, not just its value.
        assertNotSame(cached, cache.get(null));
    }
}
