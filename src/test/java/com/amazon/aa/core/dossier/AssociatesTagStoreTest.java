package com.amazon.aa.core.dossier;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.identity.GetInstallationIdResponse;
import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.identity.PseudoIdToken;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.model.identity.service.Token;
import com.google.common.base.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The associate tag store keeps a tag for its time to live and falls back to the default tag. */
@RunWith(RobolectricTestRunner.class)
public class AssociatesTagStoreTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Answers each tag request with the next of the given answers (null answers with an error). */
    private static final class TagIdentity implements Identity {
        /**
         * Answers are used in order, one per fetch; a fetch beyond the list throws, so each test
         * adds exactly the answers it expects to use.
         */
        final List<String> mAnswers = new ArrayList<>();
        /**
         * Counts fetches, so the tests can tell a kept tag from a newly fetched one.
         */
        int mCalls;

        @Override
        public void getAssociateTag(Context context, int timeoutInMs, ResponseCallback<String, Throwable> callback,
                                    String browser, String marketplaceLocale, String partner, String programCode) {
            final String answer = mAnswers.get(mCalls++);
            if (answer == null) {
                callback.onError(new Exception("no tag"));
            } else {
                callback.onSuccess(answer);
            }
        }

        @Override
        public void forceInstallationUpdate(Context c, PlatformInfo p, ResponseCallback<GetInstallationIdResponse, Throwable> cb) {
        }

        @Override
        public void getCustomerAttributes(Context c, PlatformInfo p, ResponseCallback<CustomerAttributes, Throwable> cb) {
        }

        @Override
        public void getInstallationId(Context c, PlatformInfo p, ResponseCallback<GetInstallationIdResponse, Throwable> cb) {
        }

        @Override
        public void getPseudoIdToken(Context c, PlatformInfo p, InstallationIdentity i, boolean f,
                                     ResponseCallback<PseudoIdToken, Throwable> cb) {
        }

        @Override
        public void getCohortToken(Context c, ResponseCallback<Token, Throwable> cb) {
        }
    }

    /**
     * Reads the result right after getTag returns, which relies on the callback having run by
     * then; an error is returned as "error", and a callback that never runs gives null.
     */
    private static String get(AssociatesTagStore store, long sequencer, Optional<String> defaultTag) {
        // A one-element array lets the anonymous callback hand the result out, since captured
        // locals must be effectively final.
        final String[] tag = new String[1];
        store.getTag("amazon", "en_US", "chrome", "program",
                new AssociatesTagStore.StoreOptions(sequencer, defaultTag), new ResponseCallback<String, Throwable>() {
                    @Override
                    public void onSuccess(String response) {
                        tag[0] = response;
                    }

                    @Override
                    public void onError(Throwable error) {
                        tag[0] = "error";
                    }
                });
        return tag[0];
    }

    @Test
    public void tagIsKeptForItsTimeToLiveThenFetchedAgain() {
        final TagIdentity identity = new TagIdentity();
        identity.mAnswers.add("first-20");
        identity.mAnswers.add("second-20");
        // With these arguments a tag lives 100 sequencer units: fetched at 1000, kept through 1099
        // and fetched again at 1100.
        final AssociatesTagStore store = new AssociatesTagStore(mApp, identity, 100, 1000,
                new MetricsHelperFactory().getAnonymousMetricsHelper(), false);

        assertEquals("first-20", get(store, 1000, Optional.<String>absent()));
        assertEquals("first-20", get(store, 1099, Optional.<String>absent()));
        assertEquals(1, identity.mCalls);
        // A new store reads the tag back from the preferences.
        assertEquals("first-20", get(new AssociatesTagStore(mApp, identity, 100, 1000,
                new MetricsHelperFactory().getAnonymousMetricsHelper(), false), 1050, Optional.<String>absent()));
        // 1050 is inside the first tag's life, so reading it back needs no fetch.
        assertEquals(1, identity.mCalls);
        // 1100 is 1000 + 100, the first sequencer at which the tag has expired.
        assertEquals("second-20", get(store, 1100, Optional.<String>absent()));
        assertEquals(2, identity.mCalls);
    }

    @Test
    public void failedFetchGivesTheDefaultTagWithoutKeepingIt() {
        final TagIdentity identity = new TagIdentity();
        identity.mAnswers.add(null);
        identity.mAnswers.add(null);
        identity.mAnswers.add("fetched-20");
        final AssociatesTagStore store = new AssociatesTagStore(mApp, identity, 100, 1000,
                new MetricsHelperFactory().getAnonymousMetricsHelper(), false);

        // A failed fetch with no default tag reaches the callback's error path.
        assertEquals("error", get(store, 1000, Optional.<String>absent()));
        assertEquals("default-20", get(store, 1000, Optional.of("default-20")));
        // The default from the failed fetch at 1000 was not kept, so at 1001 the store fetches
        // again.
        assertEquals("fetched-20", get(store, 1001, Optional.of("default-20")));
    }
}
