package com.amazon.aa.core.scraper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.amazon.aa.core.builder.scraper.ScraperClientProvider;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.workflow.WorkflowListType;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The supported-origins check: the origin Bloom filter and the excluded paths, and its cache. */
@RunWith(RobolectricTestRunner.class)
public class OriginSupportTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private ScraperClient mClient;
    /**
     * Fixed platform values shared by every check.
     */
    private final PlatformInfo mPlatformInfo = new PlatformInfo(new PlatformInfo.Version("1", "0"),
            PlatformInfo.Mode.NoMode, "phone", null, "partner", "program", "en_US", "ATVPDKIKX0DER", Locale.US,
            "Android", "agent", PlatformInfo.Stage.prod, PlatformInfo.DeviceType.MOBILE);

    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.newProcess();
        final Configuration configuration = Jobs.defaultConfiguration();
        mClient = new ScraperClientProvider(mApp, configuration.mScraperConfiguration,
                new Handler(Looper.getMainLooper())).provide();
    }

    /**
     * Turns the callback-based check into a blocking call. Each URL is passed as if it were read
     * from Chrome's URL field.
     */
    private WorkflowListType check(String url) throws Exception {
        return Jobs.call(callback -> mClient.isOriginSupported(mPlatformInfo,
                new ContextualInput("com.android.chrome", "", InputSource.URL_FIELD, url), callback));
    }

    @Test
    public void shopPagesAreSupportedExceptExcludedPathsAndOtherOrigins() throws Exception {
        final String shop = localserver.LocalServer.baseUrl();
        assertEquals(WorkflowListType.WHITELIST, check(shop + "/shop/product/B000LOCAL1"));
        assertEquals(WorkflowListType.UNSUPPORTED, check(shop + "/shop/cart"));
        // Same path on another host and port: the origin decides, so the product path alone does
        // not make it supported.
        assertEquals(WorkflowListType.UNSUPPORTED, check("http://127.0.0.2:1/shop/product/B000LOCAL1"));
        // Input that is not a URL gives UNSUPPORTED rather than an error.
        assertEquals(WorkflowListType.UNSUPPORTED, check("not a url"));

        // The filter is kept: a new cache reads it back from the preferences until it expires.
        final TimeFetcher now = System::currentTimeMillis;
        // Built after the checks above, so it reads the filter they stored.
        final SupportedCache cache = new SupportedCache(mApp, now, new MetricsHelperFactory().getAnonymousMetricsHelper());
        assertTrue(cache.get().isPresent());
        // One millisecond past TIME_TO_LIVE makes the stored filter stale. The exact boundary at
        // TIME_TO_LIVE is not tested.
        final TimeFetcher later = () -> System.currentTimeMillis() + SupportedCache.TIME_TO_LIVE + 1;
        assertTrue(!new SupportedCache(mApp, later, new MetricsHelperFactory().getAnonymousMetricsHelper())
                .get().isPresent());
    }
}
