package com.amazon.aa.core.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The product and search links: the shop's domain, the associate tag and the subtag, in the browser they came from. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkIntentServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final PlatformInfo mPlatformInfo = new PlatformInfo(new PlatformInfo.Version("1", "0"),
            PlatformInfo.Mode.NoMode, "phone", null, "partner", "program", "us", "ATVPDKIKX0DER", Locale.US,
            "Android", "agent", PlatformInfo.Stage.prod, PlatformInfo.DeviceType.MOBILE);
    private DeepLinkIntentService mService;

    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.newProcess();
        final Configuration configuration = Jobs.defaultConfiguration();
        // The service is built from the default configuration's dossier settings, after the
        // process state is renewed in the lines above.
        mService = new DeepLinkIntentServiceProvider(mApp, configuration.mDossierConfiguration).provide();
    }

    /**
     * Sends the pending intent and returns the activity it started; each call takes the next
     * recorded start, and gives null if the intent started none.
     */
    private Intent open(android.app.PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void productAndSearchLinksCarryTheTagAndSubtagInTheSourceBrowser() throws Exception {
        final ContextualInput input = new ContextualInput("com.android.chrome", "https://shop.example",
                InputSource.URL_FIELD, "https://shop.example/p");

        final Intent product = open(mService.buildProductDeepLinks("localshop-20",
                SubtagFeatureComponents.FeatureName.PComp, SubtagFeatureComponents.EventLocation.ViewOnAmazon,
                input, new ProductMatch("B000LOCAL1", "us"), mPlatformInfo).mProductDetailsPageIntent);
        final Uri productUri = product.getData();
        assertEquals("https", productUri.getScheme());
        assertEquals("/dp/B000LOCAL1", productUri.getPath());
        assertEquals("localshop-20", productUri.getQueryParameter("tag"));
        final String subtag = productUri.getQueryParameter("ascsubtag");
        // Only a fragment of the subtag is checked, and the full subtag is the assertion message,
        // so a failure shows the whole value.
        assertTrue(subtag, subtag.contains("pcomp-viewamazon-chrom-src-brs"));
        // This is the standard extra naming the app that opened the link, so the product page
        // opens in the browser the input came from.
        assertEquals("com.android.chrome", product.getStringExtra("com.android.browser.application_id"));

        final Intent search = open(mService.buildSearchDeepLinks("localshop-20",
                SubtagFeatureComponents.FeatureName.RSComp, SubtagFeatureComponents.EventLocation.SearchOnAmazon,
                input, "red mug", mPlatformInfo).mSearchKeywordIntent);
        // The search link points at the server's host and port, not at the shop's domain, so only
        // the authority is compared.
        assertEquals(Uri.parse(localserver.LocalServer.baseUrl()).getEncodedAuthority(), search.getData().getEncodedAuthority());
        assertEquals("/s", search.getData().getPath());
        // getQueryParameter returns the decoded value, so the space is checked as a space.
        assertEquals("red mug", search.getData().getQueryParameter("keywords"));
        assertEquals("localshop-20", search.getData().getQueryParameter("tag"));
    }
}
