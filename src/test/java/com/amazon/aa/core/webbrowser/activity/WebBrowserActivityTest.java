package com.amazon.aa.core.webbrowser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.match.notifier.OverlayMatchViewNotifier;
import com.amazon.aa.core.titan.Titan;
import com.amazon.aa.core.visualsearch.VisualSearchActivity;
import com.amazon.aa.core.webbrowser.WebHistoryStore;
import com.amazon.aa.core.webbrowser.WebHistoryStoreProvider;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    /**
     * The activity reads its query from this extra key; HomeUrlBarViewHolderTest expects the same
     * key on the intent the URL bar starts.
     */
    private static final String QUERY = "com.amazon.aa.web_browser.WebBrowserActivity.QUERY";

    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.newProcess();
    }

    /**
     * setup() runs the activity through create, start and resume, so the first load has already
     * happened when a test reads getLastLoadedUrl.
     */
    private static WebBrowserActivity open(final String query) {
        final ActivityController<WebBrowserActivity> controller = Robolectric.buildActivity(
                WebBrowserActivity.class,
                new Intent("com.amazon.aa.web_browser.ACTION_WEB_BROWSER").putExtra(QUERY, query));
        return controller.setup().get();
    }

    @Test
    public void loadsUrlsOverHttpsAndOtherTextAsASearch() {
        // A query that already has the http scheme is loaded over https instead.
        final WebBrowserActivity activity = open("http://shop.example/shop/");
        assertEquals("https://shop.example/shop/", shadowOf(activity.mWebView).getLastLoadedUrl());

        // Text with a host and path but no scheme is taken as a URL and also gets https.
        activity.loadQuery("shop.example/shop/");
        assertEquals("https://shop.example/shop/", shadowOf(activity.mWebView).getLastLoadedUrl());

        // Any other text becomes a Google search with the space encoded as %20, not "+": "red
        // shoes" gives q=red%20shoes.
        activity.loadQuery("red shoes");
        assertEquals("https://www.google.com/search?q=red%20shoes",
                shadowOf(activity.mWebView).getLastLoadedUrl());

        // A link the page follows over http is loaded again over https.
        final WebView webView = activity.mWebView;
        // A true return means the client loads the URL itself rather than letting the WebView
        // follow it.
        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, request("http://shop.example/shop/search?q=mug")));
        assertEquals("https://shop.example/shop/search?q=mug", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void navigatesBookmarksPagesStartsVisualSearchAndOpensIntentLinks() {
        final WebBrowserActivity activity = open("https://shop.example/shop/product/B000LOCAL1");
        final WebView webView = activity.mWebView;
        final ShadowWebView shadowWebView = shadowOf(webView);
        final String url = "https://shop.example/shop/product/B000LOCAL1";

        // The shadow WebView fires no page callbacks, so the test builds two history entries and
        // fires the callbacks itself. The two entries give the back button a page to return to.
        // The idle lets the posted URL bar update run.
        shadowWebView.pushEntryToHistory("https://shop.example/shop/");
        shadowWebView.pushEntryToHistory(url);
        shadowWebView.getWebViewClient().doUpdateVisitedHistory(webView, url, false);
        shadowWebView.getWebChromeClient().onReceivedTitle(webView, "Local mug");
        idle();
        assertEquals(url, activity.mUrlBarTextView.getText().toString());

        activity.mBackButton.performClick();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        activity.mRefreshButton.performClick();
        // Refresh goes through a javascript: URL, so it is seen as the last loaded URL rather than
        // as a reload call.
        assertEquals("javascript:window.location.reload(true)", shadowWebView.getLastLoadedUrl());

        // The bookmark toggle stores the page in web history as a bookmark, and takes it back.
        final WebHistoryStore store = Domain.sCurrent.getOrRegister(WebHistoryStore.class.getName(),
                new WebHistoryStoreProvider(RuntimeEnvironment.getApplication()));
        // The first click adds the bookmark. The second removes only the bookmark, and the page
        // stays in web history.
        activity.mBookmarkButton.performClick();
        assertTrue(store.containsBookmark(url));
        activity.mBookmarkButton.performClick();
        assertTrue(store.containsHistoryItem(url) && !store.containsBookmark(url));

        // The visual-search button hands a screenshot of the page to visual search.
        activity.mVisualSearchButton.performClick();
        final Intent loading = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisualSearchActivity.class.getName(), loading.getComponent().getClassName());
        assertTrue(loading.getBooleanExtra("com.amazon.aa.core.visualsearch.onlyshowloading", false));
        Intent withImage = null;
        for (int i = 0; i < 50 && withImage == null; i++) {
            idle();
            withImage = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(withImage);
        assertTrue(withImage.getStringExtra("com.amazon.aa.core.visualsearch.imageuri").startsWith("file://"));

        // An intent:// link opens the named app when one handles it, else the open-external-app dialog.
        final String appLink = "intent://item/B000LOCAL1#Intent;scheme=localshop;package=com.example.shop;end";
        // Nothing resolves the app intent yet, so the dialog fragment is added. The idle lets its
        // transaction run.
        shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, request(appLink));
        idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("openExternalAppDialogFragment"));

        // Registering a resolver for exactly this intent makes the same link start the app instead
        // of showing the dialog.
        final Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("localshop://item/B000LOCAL1"))
                .setPackage("com.example.shop");
        final ResolveInfo shopApp = new ResolveInfo();
        shopApp.activityInfo = new ActivityInfo();
        shopApp.activityInfo.packageName = "com.example.shop";
        shopApp.activityInfo.name = "com.example.shop.ItemActivity";
        shopApp.activityInfo.applicationInfo = new ApplicationInfo();
        shopApp.activityInfo.applicationInfo.packageName = "com.example.shop";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(appIntent, shopApp);
        shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, request(appLink));
        assertEquals("com.example.shop", shadowOf(activity).getNextStartedActivity().getPackage());

        // The toolbar back button finishes the activity rather than going back in the page
        // history.
        activity.mActivityBackButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordsASupportedPageInWebHistoryWhenItsPageTurnReachesThePlatform() {
        // The browser loads the shop's page over https.
        final WebBrowserActivity activity = open(localserver.LocalServer.baseUrl() + "/shop/search?q=mug");
        final WebView webView = activity.mWebView;
        final String search = shadowOf(webView).getLastLoadedUrl();
        final ShadowWebView shadowWebView = shadowOf(webView);
        final WebHistoryStore store = Domain.sCurrent.getOrRegister(WebHistoryStore.class.getName(),
                new WebHistoryStoreProvider(RuntimeEnvironment.getApplication()));

        // A search page of the shop is a supported page: its page turn records it in web history.
        shadowWebView.pushEntryToHistory(search);
        // Title and history callbacks are fired by hand. Recording happens off the main thread, so
        // the loop polls up to 300 idles (about 6 s).
        shadowWebView.getWebChromeClient().onReceivedTitle(webView, "Search: mug");
        shadowWebView.getWebViewClient().doUpdateVisitedHistory(webView, search, false);
        for (int i = 0; i < 300 && !store.containsHistoryItem(search); i++) {
            idle();
        }
        assertTrue(store.containsHistoryItem(search));

    }

    @Test
    public void handsTheLoadedPagesHtmlToThePlatformWhoseMatchShowsInTheBrowserAndOpensTheProductsPage() {
        // A loaded product page's HTML goes to the platform, whose match shows in the browser's overlay group.
        final WebBrowserActivity productActivity = open(localserver.LocalServer.baseUrl() + "/dp/B000LOCAL1");
        // The product URL is read back because the browser has changed its scheme to https.
        final WebView productView = productActivity.mWebView;
        final String product = shadowOf(productView).getLastLoadedUrl();
        shadowOf(productView).pushEntryToHistory(product);
        shadowOf(productView).getWebViewClient().doUpdateVisitedHistory(productView, product, false);
        shadowOf(productView).getWebViewClient().onPageFinished(productView, product);
        // The baseline is counted after the page-finished work has run, so only views added by the
        // match raise the count.
        for (int i = 0; i < 50; i++) {
            idle();
        }
        final int shownBefore = shown(productActivity.mXCompFullScreenOverlayViewGroup);
        // This feeds the HTML to the callback registered by onPageFinished. The attribute quotes
        // are backslash-escaped, as in the JSON-encoded value that evaluateJavascript hands back.
        shadowOf(productView).getLastEvaluatedJavascriptCallback().onReceiveValue("<html><head><title>Local mug</title></head>"
                + "<body><h1 id=\\\"productTitle\\\">"
                + "Stoneware Coffee Mug, 12 oz, Red</h1><span id=\\\"sku\\\">B000LOCAL1</span></body></html>");
        for (int i = 0; i < 300 && shown(productActivity.mXCompFullScreenOverlayViewGroup) <= shownBefore; i++) {
            idle();
        }
        assertTrue(shown(productActivity.mXCompFullScreenOverlayViewGroup) > shownBefore);

        // The page turn Titan is handed carries the page's title.
        final Titan titan = (Titan) Domain.sCurrent.mRegistry.get(Titan.class.getName());
        assertEquals("Local mug", titan.mModelFactory.createContextualInput(
                productActivity.mPlatform.mCurrentWorkflow.mClosure.preWorkflowInfo.contextualInput).mPageTitle);

        // A tap on the product opens the product's own page on the shop in this browser.
        final OverlayMatchViewNotifier notifier = (OverlayMatchViewNotifier) productActivity.mPlatform.mMatchNotifier;
        // The preview click expands the overlay. The product info view appears later, so the loop
        // polls for it.
        notifier.mController.mControllers.xCompFabPreviewPresenter.onPreviewClick();
        for (int i = 0; i < 300 && productActivity.mXCompFullScreenOverlayViewGroup
                .findViewById(R.id.productInfoContainerView) == null; i++) {
            idle();
        }
        productActivity.mXCompFullScreenOverlayViewGroup.findViewById(R.id.productInfoContainerView).performClick();
        idle();
        // The product page is started through the application context, so it is read from the
        // application's shadow.
        final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.amazon.aa.web_browser.ACTION_WEB_BROWSER", opened.getAction());
        final String link = opened.getStringExtra(QUERY);
        assertTrue(link, link.startsWith(product.substring(0, product.indexOf("/dp/")) + "/dp/B000LOCAL1?"));
    }

    /**
     * Counts this view and every descendant for which isShown is true. isShown also requires every
     * ancestor to be visible.
     */
    private static int shown(final View view) {
        int count = view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += shown(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /**
     * Runs the main looper's pending tasks, then sleeps 20 ms so background threads can post more
     * work. An interrupt is re-flagged, not swallowed.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Builds a main-frame GET for the URL, made with a user gesture and not a redirect.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }
}
