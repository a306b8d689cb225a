package com.a9.pisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.a9.pisa.search.PISASearchModifiedRequest;
import com.a9.pisa.search.PISASearchModifiedResponse;
import com.a9.pisa.subscriber.PISAResultSubscriber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/** PISA keyword search through PISAManager (Volley) against the local server. */
@RunWith(RobolectricTestRunner.class)
public class PISAManagerTest {

    @Before
    public void pointAtLocalServer() throws Exception {
        // The frontend URL is read from the server after it starts, so it carries the server's
        // address.
        LocalServer.start(0);
        PISAManager.setFrontendURL(LocalServer.baseUrl());
        PISAManager.setApplication("lodestar");
        PISAManager.setUsername("lodestar-android");
    }

    private static Object search(String keywords) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        // Volley delivers replies through the main looper, which runs here only when it is idled,
        // hence the loop below.
        PISAManager.getInstance(RuntimeEnvironment.getApplication()).sendSearchModifiedRequest(
                new PISAResultSubscriber<PISASearchModifiedResponse>() {
                    @Override
                    public void onCompleted(PISASearchModifiedResponse response) {
                        // Both outcomes are stored, so the loop also stops on an error.
                        result.set(response);
                    }

                    @Override
                    public void onError(Exception e) {
                        result.set(e);
                    }
                }, new PISASearchModifiedRequest(keywords));
        // Up to 500 rounds of 20 ms, about 10 seconds; after that null is returned and the
        // assertions fail.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void searchReplyIsParsed() throws Exception {
        // The secret must match the one the local server checks, or the reply is an auth failure.
        PISAManager.setSecret("local-pisa-secret");

        final PISASearchModifiedResponse response = (PISASearchModifiedResponse) search("mug");

        assertEquals("SUCCESS", response.getStatus());
        assertEquals("B000LOCAL1",
                response.getModifiedKeywordSearchResult().get(0).getResult().get(0).getAsin());
    }

    @Test
    public void aWrongSecretIsAFailureStatus() throws Exception {
        PISAManager.setSecret("not-the-secret");

        final Object error = search("mug");

        assertTrue(error instanceof Exception);
        // A wrong secret ends in onError with the service status as the message, not in
        // onCompleted.
        assertEquals("AUTH_FAILED", ((Exception) error).getMessage());
    }
}
