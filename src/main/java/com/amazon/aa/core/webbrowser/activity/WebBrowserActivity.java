/*
 * Runs an in-app web browser: a WebView under a URL bar, with back, forward, refresh, bookmark,
 * visual-search and dismiss buttons. onCreate fetches shared services by key from Domain.sCurrent,
 * sets up the views, and installs Chrome and WebView clients, then loads the starting query
 * through loadQuery, which also handles typed text and new intents. WebView callbacks drive the
 * page state: doUpdateVisitedHistory sets mCurrentUrl, refreshes the buttons and reports a page
 * turn to the Platform built lazily by getPlatform, and onPageFinished pulls the page HTML, parses
 * it and reports a page load. mCurrentUrl and mCurrentPageTitle are shared by the bookmark button,
 * the title callback and addHistoryItem, so history entries are written with whatever values those
 * fields hold at the time.
 */
package com.amazon.aa.core.webbrowser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.aa.core.R;
import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.builder.platform.PlatformProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.device.DeviceConfigurationChangePublisher;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.web.HtmlHelper;
import com.amazon.aa.core.common.web.HtmlHelperProvider;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.evaluator.ScraperFactory;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.match.ui.window.WindowController;
import com.amazon.aa.core.match.ui.window.WindowControllerFactory;
import com.amazon.aa.core.match.ui.window.WindowControllerFactoryProvider;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.nodevisitor.OriginNodeVisitor;
import com.amazon.aa.core.platform.Platform;
import com.amazon.aa.core.visualsearch.VisualSearchActivity;
import com.amazon.aa.core.webbrowser.GoogleChromeUrlIntentParser;
import com.amazon.aa.core.webbrowser.ImageUriHelper;
import com.amazon.aa.core.webbrowser.ImageUriHelperProvider;
import com.amazon.aa.core.webbrowser.WebBrowserConfigurationChangePublisherThreadProvider;
import com.amazon.aa.core.webbrowser.WebHistoryItem;
import com.amazon.aa.core.webbrowser.WebHistoryStore;
import com.amazon.aa.core.webbrowser.WebHistoryStoreProvider;
import com.amazon.aa.core.webbrowser.fragment.OpenExternalAppDialogFragment;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.w3c.dom.Document;

/**
 * Activity for the in-app browser. Launches a WebView Activity with a URL bar at the top.
 */
public class WebBrowserActivity extends Activity {
    // Domain
    public ConfigurationSource<Configuration> mConfigurationSource;
    /**
     * Starts null and is built on first use by getPlatform, then reused for every later page turn
     * and page load.
     */
    public Platform mPlatform;
    /**
     * Holds both history entries and bookmark flags; bookmark taps, title updates and page-turn
     * results all write to it.
     */
    public WebHistoryStore mWebHistoryStore;
    public EngagementMetricsPublisher mEngagementMetricsPublisher;
    public AnonymousMetricsHelper mAnonymousMetricsHelper;
    public OriginNodeVisitor mOriginNodeVisitor;
    /**
     * Saves the visual-search screenshot and returns a URI string for it through a callback.
     */
    public ImageUriHelper mImageUriHelper;

    // UI
    public WebView mWebView;
    /**
     * Container of the WebView; its drawing cache is the source of the visual-search screenshot.
     */
    public FrameLayout mWebViewLayout;
    public View mProgressBarContainerView;
    public ProgressBar mProgressBar;
    /**
     * Overlay container handed to the window controller when the Platform is built, so it must be
     * looked up before getPlatform runs.
     */
    public ViewGroup mXCompFullScreenOverlayViewGroup;
    /**
     * Shows the URL while the bar is not being edited; the focus listener hides it while
     * mUrlBarEditText has focus.
     */
    public TextView mUrlBarTextView;
    public EditText mUrlBarEditText;
    public ImageButton mBackButton;
    public ImageButton mForwardButton;
    public ImageButton mRefreshButton;
    public ImageButton mVisualSearchButton;
    public ImageButton mBookmarkButton;
    public ImageButton mActivityBackButton;
    public HtmlHelper mHtmlHelper;
    public GoogleChromeUrlIntentParser mGoogleChromeUrlIntentParser;

    // State
    public String mCurrentUrl = "";
    public String mCurrentPageTitle = "";
    /**
     * Stops the visual-search button from starting a second capture while one is still running;
     * each result callback clears it.
     */
    public boolean mVisualSearchLoading = false;

    /**
     * Provides an instance of Platform, which is needed for calling onPageLoad and onPageTurn.
     */
    public final Platform getPlatform() throws InterruptedException, ExecutionException, TimeoutException {
        // Later calls return the cached instance and skip the whole build below.
        if (mPlatform != null) {
            return mPlatform;
        }

        // Blocks for up to 5000 ms waiting for the configuration; a timeout or failure is thrown
        // to the caller, and both callers catch and log it.
        final Configuration configuration = mConfigurationSource.getConfiguration()
                .get(5000L,
                        TimeUnit.MILLISECONDS);
        final Domain environment = Domain.sCurrent;
        // Each shared object is fetched by key from Domain.sCurrent, with a provider passed in for
        // the case where none is registered yet.
        final WindowControllerFactory windowControllerFactory = environment.getOrRegister(
                WindowControllerFactory.class,
                new WindowControllerFactoryProvider(getApplicationContext()));
        final WindowController windowController = windowControllerFactory
                .createViewGroupWindowController(mXCompFullScreenOverlayViewGroup);

        final HandlerThread publisherThread = environment.getOrRegister(
                "WebBrowserConfigurationChangePublisherThread",
                new WebBrowserConfigurationChangePublisherThreadProvider());
        // Uses the same key as onCreate's metrics lookup, so both resolve to the same factory
        // entry.
        final String metricsHelperFactoryName = MetricsHelperFactory.class.getName();
        final MetricsHelperFactory metricsHelperFactory = environment.getOrRegister(
                metricsHelperFactoryName, new MetricsHelperFactoryProvider());

        // Checked only after the metrics lookup; the IllegalArgumentException ends up in the
        // callers' catch blocks like any other failure.
        if (publisherThread == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "publisherThread"));
        }
        // Configuration-change events are posted through a Handler on the publisher thread's
        // looper.
        final DeviceConfigurationChangePublisher deviceConfigurationChangePublisher =
                new DeviceConfigurationChangePublisher(new Handler(publisherThread.getLooper()));

        final PlatformProvider platformProvider = new PlatformProvider(
                getApplicationContext(),
                configuration,
                metricsHelperFactory,
                deviceConfigurationChangePublisher,
                windowController);
        // The field is set only after provide() returns, so if any earlier step throws, mPlatform
        // stays null and the next call repeats the whole build.
        mPlatform = platformProvider.provide();

        return mPlatform;
    }

    public static boolean isValidUrl(String url) {
        return Patterns.WEB_URL.matcher(url).matches() && URLUtil.isValidUrl(url);
    }

    /**
     * Event handler for touching outside of the URL box will dismiss the keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reacts only to the first touch-down of a gesture, and only while an EditText has focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                // Raw coordinates are screen-based, matching the global visible rect, so a tap
                // anywhere outside the URL field counts.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // Returns without calling super, so the tap that dismisses the keyboard is not
                    // dispatched to the WebView or any other view.
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before any findViewById call below.
        setContentView(R.layout.lodestar_web_browser_activity);

        Domain environment = Domain.sCurrent;

        // Needed before the first getPlatform call, which hands this group to the window
        // controller.
        mXCompFullScreenOverlayViewGroup = (ViewGroup) findViewById(R.id.windowControllerViewGroup);

        String topLevelConfigurationSourceName =
                TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME;
        mConfigurationSource =
                environment.getOrRegister(topLevelConfigurationSourceName,
                        new TopLevelConfigurationSourceProvider(getApplicationContext()));
        String webHistoryStoreName = WebHistoryStore.class.getName();
        mWebHistoryStore = environment.getOrRegister(
                webHistoryStoreName, new WebHistoryStoreProvider(getApplicationContext()));

        String engagementMetricsPublisherName = EngagementMetricsPublisher.class.getName();
        mEngagementMetricsPublisher = environment.getOrRegister(
                engagementMetricsPublisherName,
                new EngagementMetricsPublisherProvider(getApplicationContext()));

        // The key is MetricsHelperFactory's class name, the same key getPlatform uses, so the
        // anonymous helper comes from that shared factory.
        String anonymousMetricsHelperName = MetricsHelperFactory.class.getName();
        mAnonymousMetricsHelper =
                environment.getOrRegister(anonymousMetricsHelperName,
                        new MetricsHelperFactoryProvider())
                        .getAnonymousMetricsHelper();

        String htmlHelperName = HtmlHelper.class.getName();
        mHtmlHelper = environment.getOrRegister(htmlHelperName,
                new HtmlHelperProvider(getApplicationContext()));

        String imageUriHelperName = ImageUriHelper.class.getName();
        mImageUriHelper = environment.getOrRegister(imageUriHelperName, new ImageUriHelperProvider());

        // One visitor is created per activity and passed to both onPageTurned and onPageLoaded.
        mOriginNodeVisitor = new OriginNodeVisitor(new ScraperFactory(getApplicationContext(),
                mAnonymousMetricsHelper));

        mGoogleChromeUrlIntentParser = new GoogleChromeUrlIntentParser();

        // Find and set up UI elements for UrlBar
        mUrlBarTextView = (TextView) findViewById(R.id.urlBarTextView);
        mUrlBarEditText = (EditText) findViewById(R.id.urlBarEditText);
        mBackButton = (ImageButton) findViewById(R.id.backButton);
        // Does nothing when there is no history to go back to; the metric is recorded only for a
        // real navigation.
        mBackButton.setOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mEngagementMetricsPublisher.recordEngagementMetric(
                        "WebBrowser",
                        "Browser.Back.Click",
                        "WebBrowser",
                        ImmutableList.of(Feature.AlfredBrowser),
                        EventType.Click,
                        "Browser.Back"
                );
                mWebView.goBack();
            }
        });
        mForwardButton = (ImageButton) findViewById(R.id.forwardButton);
        mForwardButton.setOnClickListener(v -> {
            if (mWebView.canGoForward()) {
                mEngagementMetricsPublisher.recordEngagementMetric(
                        "WebBrowser",
                        "Browser.Forward.Click",
                        "WebBrowser",
                        ImmutableList.of(Feature.AlfredBrowser),
                        EventType.Click,
                        "Browser.Forward"
                );
                mWebView.goForward();
            }
        });

        mVisualSearchButton = (ImageButton) findViewById(R.id.visualSearchButton);
        // The flag is set before any work starts, so repeated taps are ignored until a result
        // callback resets it.
        mVisualSearchButton.setOnClickListener(v -> {
            if (!mVisualSearchLoading) {
                mVisualSearchLoading = true;
                final Context applicationContext = getApplicationContext();

                // First launch shows only the loading state while the screenshot is saved.
                Intent activityIntent = new Intent(applicationContext, VisualSearchActivity.class);
                activityIntent.putExtra("com.amazon.aa.core.visualsearch.onlyshowloading", true);
                startActivity(activityIntent);

                // The drawing cache is enabled just long enough to build the bitmap, then turned
                // off again.
                mWebViewLayout.setDrawingCacheEnabled(true);
                Bitmap screenshot = Bitmap.createBitmap(mWebViewLayout.getDrawingCache());
                mWebViewLayout.setDrawingCacheEnabled(false);

                final ResponseCallback<String, Throwable> storeAndGetUriFromImageListener =
                        new ResponseCallback<String, Throwable>() {
                            @Override
                            public void onError(Throwable error) {
                                Log.e(WebBrowserActivity.class,
                                        "[startVisualSearch] storeAndGetUriFromImage error");
                                // Clears the flag so the button works again; no second
                                // visual-search screen is started on error.
                                mVisualSearchLoading = false;
                            }

                            @Override
                            public void onSuccess(final String imageUri) {
                                // Second launch of the visual-search screen, this time with the
                                // saved image URI and the loading-only flag set to false.
                                Intent activityIntent = new Intent(
                                        applicationContext,
                                        VisualSearchActivity.class);
                                activityIntent.putExtra("com.amazon.aa.core.visualsearch.feature",
                                        Feature.AlfredBrowser);
                                activityIntent
                                        .putExtra("com.amazon.aa.core.visualsearch.inputsource",
                                                InputSource.IN_APP_WEB_BROWSER);
                                activityIntent
                                        .putExtra("com.amazon.aa.core.visualsearch.imageuri", imageUri);
                                activityIntent
                                        .putExtra("com.amazon.aa.core.visualsearch.onlyshowloading",
                                                false);
                                startActivity(activityIntent);

                                mVisualSearchLoading = false;
                            }
                        };
                // The saved URI arrives later through the callback above, which launches the full
                // visual-search screen.
                mImageUriHelper.storeAndGetUriFromImage(applicationContext, screenshot,
                        storeAndGetUriFromImageListener);
            }
        });

        mBookmarkButton = (ImageButton) findViewById(R.id.bookmarkButton);
        mBookmarkButton.setOnClickListener(v -> {
            // Both the URL and the page title are needed for an entry; the title is set in
            // onReceivedTitle, so taps before a title arrives are ignored.
            if (Strings.isNullOrEmpty(mCurrentUrl)
                    || Strings.isNullOrEmpty(mCurrentPageTitle)) {
                return;
            }
            // Works as a toggle: an existing bookmark is written back with its flag false and a
            // fresh timestamp, otherwise the page is written with the flag true, and the icon and
            // metric follow the chosen branch.
            if (mWebHistoryStore.containsBookmark(mCurrentUrl)) {
                // mCurrentUrl already added to mWebHistoryStore, removing bookmark
                mWebHistoryStore.add(
                        new WebHistoryItem(
                                mCurrentUrl,
                                mCurrentPageTitle,
                                new Date().getTime(),
                                false));
                mBookmarkButton.setImageResource(R.drawable.lodestar_bookmark_empty_icon);
                mEngagementMetricsPublisher.recordEngagementMetric(
                        "WebBrowser",
                        "BrowsedPage.Unsave",
                        "WebBrowser",
                        ImmutableList.of(Feature.AlfredBrowser),
                        EventType.Click,
                        "BrowsedPage.Unsave");
            } else {
                // mCurrentUrl not yet in mWebHistoryStore, adding bookmark
                mWebHistoryStore.add(
                        new WebHistoryItem(
                                mCurrentUrl,
                                mCurrentPageTitle,
                                new Date().getTime(),
                                true));
                mBookmarkButton.setImageResource(R.drawable.lodestar_bookmark_filled_icon);
                mEngagementMetricsPublisher.recordEngagementMetric(
                        "WebBrowser",
                        "BrowsedPage.Save",
                        "WebBrowser",
                        ImmutableList.of(Feature.AlfredBrowser),
                        EventType.Click,
                        "BrowsedPage.Save");
            }
        });

        mActivityBackButton = (ImageButton) findViewById(R.id.activityBackButton);
        // Always records the dismiss metric before finishing the activity.
        mActivityBackButton.setOnClickListener(v -> {
                    mEngagementMetricsPublisher.recordEngagementMetric(
                            "WebBrowser",
                            "Browser.Dismiss.Click",
                            "WebBrowser",
                            ImmutableList.of(Feature.AlfredBrowser),
                            EventType.Click,
                            "Browser.Dismiss"
                    );
                    finish();
                }
        );

        // Find and set up UI elements for WebView
        mProgressBarContainerView = findViewById(R.id.progressBarContainerView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mWebViewLayout = (FrameLayout) findViewById(R.id.webViewLayout);
        mWebView = (WebView) findViewById(R.id.webView);
        // JavaScript is required both for the evaluateJavascript HTML fetch in onPageFinished and
        // for the javascript: reload used by the refresh button.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mRefreshButton = (ImageButton) findViewById(R.id.refreshButton);
        mRefreshButton.setOnClickListener(v -> {
            mEngagementMetricsPublisher.recordEngagementMetric(
                    "WebBrowser",
                    "Browser.Refresh.Click",
                    "WebBrowser",
                    ImmutableList.of(Feature.AlfredBrowser),
                    EventType.Click,
                    "Browser.Refresh"
            );
            // Reloads by running location.reload(true) in the page rather than calling the WebView
            // reload method.
            mWebView.loadUrl("javascript:window.location.reload(true)");
        });

        // EditText hides URL and follows user input on URL bar selection
        mUrlBarEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // On focus the read-only label is hidden, its text is copied into the editor and all
            // of it is selected, so typing replaces the current URL.
            if (hasFocus) {
                mUrlBarTextView.setVisibility(View.GONE);
                mUrlBarEditText.setText(mUrlBarTextView.getText().toString());
                mUrlBarEditText.selectAll();
            } else {
                mUrlBarTextView.setVisibility(View.VISIBLE);
            }
        });

        // Send URL to WebView for loading on user "go" button click
        mUrlBarEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts either the IME Go action or an Enter key-down; for the Go action the key
            // event is never read.
            if (actionId == EditorInfo.IME_ACTION_GO
                    || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                // Clearing focus triggers the focus listener, which shows the label again; the
                // keyboard is hidden only if the input service is available.
                mUrlBarEditText.clearFocus();
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (in != null) {
                    in.hideSoftInputFromWindow(mUrlBarEditText.getWindowToken(), 0);
                }
                mUrlBarTextView.setVisibility(View.VISIBLE);
                mEngagementMetricsPublisher.recordEngagementMetric(
                        "WebBrowser",
                        "Browser.UrlBar.Go",
                        "WebBrowser",
                        ImmutableList.of(Feature.AlfredBrowser),
                        EventType.Click,
                        "Browser.UrlBar.Go"
                );
                // The typed text may be a URL or search words; loadQuery decides which.
                loadQuery(v.getText().toString());
                // Returning true marks the action as handled; any other action or key returns
                // false and is left to the default handling.
                return true;
            }
            return false;
        });

        // Show progress bar progress when the page is loading.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the container is hidden; any lower value makes it visible again, for
                // example when a new load starts.
                if (newProgress == 100) {
                    mProgressBarContainerView.setVisibility(View.GONE);
                } else {
                    // Show the progress bar while the page is loading
                    mProgressBarContainerView.setVisibility(View.VISIBLE);
                    // The animated setProgress overload exists only from API 24 (N); older devices
                    // use the plain call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mProgressBar.setProgress(newProgress, true);
                    } else {
                        mProgressBar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mCurrentPageTitle = title;
                String url = mCurrentUrl;

                if (mWebHistoryStore.containsHistoryItem(url)) {
                    mWebHistoryStore.add(
                            new WebHistoryItem(
                                    url,
                                    mCurrentPageTitle,
                                    new Date().getTime(),
                                    mWebHistoryStore.containsBookmark(url)));
                }
            }
        });

        // WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                mUrlBarTextView.setText(url);
                // Disable buttons if WebView state allows. Change button alpha accordingly
                mCurrentUrl = mWebView.getUrl();
                mBackButton.setEnabled(mWebView.canGoBack());
                // Disabled buttons are drawn at half alpha, enabled ones at full alpha.
                mBackButton.setAlpha(mWebView.canGoBack()
                        ? 1.0F
                        : 0.5F);
                mForwardButton.setEnabled(mWebView.canGoForward());
                mForwardButton.setAlpha(mWebView.canGoForward()
                        ? 1.0F
                        : 0.5F);
                // The bookmark icon is recomputed from the store for every new URL, so it matches
                // the page after back, forward and link navigation.
                boolean inHistoryAsBookmark = mWebHistoryStore.containsBookmark(mCurrentUrl);
                mBookmarkButton.setImageResource(
                        inHistoryAsBookmark ? R.drawable.lodestar_bookmark_filled_icon
                                : R.drawable.lodestar_bookmark_empty_icon);
                mUrlBarTextView.setText(mCurrentUrl);
                try {
                    // Reports the page turn with a fresh UUID and no document; the last argument
                    // sends the platform's Boolean result to addHistoryItem, which records history
                    // only for true.
                    getPlatform().onPageTurned(
                            getApplicationContext(),
                            UUID.randomUUID().toString(),
                            createContextualInput(mCurrentUrl, null),
                            mOriginNodeVisitor,
                            ImmutableList.of(Feature.AlfredBrowser),
                            Platform.DEFAULT_PAGE_TURN_RESPONSE_CALLBACK,
                            given -> addHistoryItem(given));
                } catch (Exception e) {
                    // Logs the cause's message when there is one, for example the wrapped error of
                    // an ExecutionException from the configuration wait, else the exception's own
                    // message.
                    Log.e(WebBrowserActivity.class,
                            "[handlePageTurn] getPlatform Exception: "
                                    + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                // Fetch the page HTML, parse it and pass the document to the platform
                mWebView.evaluateJavascript(
                        "(function() { return (document.documentElement.outerHTML); })();",
                        html -> {
                            ResponseCallback<Document, Throwable> callback = new ResponseCallback<Document, Throwable>() {
                                @Override
                                public void onError(final Throwable error) {
                                    Log.d(WebBrowserActivity.class,
                                            "[onPageFinished] parseHtmlString:", error);
                                }

                                @Override
                                public void onSuccess(final Document document) {
                                    // Drops the parsed document if the WebView has moved on, for
                                    // example by navigating elsewhere before parsing ended, so a
                                    // page load is reported only for the page still showing.
                                    if (mCurrentUrl != null && mCurrentUrl.equals(url)) {
                                        handlePageLoaded(document);
                                    }
                                }
                            };
                            mHtmlHelper.parseHtmlString(html, callback);
                        });

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the URL as soon as loading starts and counts one page-load start.
                mUrlBarTextView.setText(url);
                mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                        getApplicationContext(), "WebBrowser",
                        "Browser.PageLoad.Started", 1);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                // Counts one error for each WebView error report, whatever the requested resource
                // was.
                mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                        getApplicationContext(), "WebBrowser",
                        "Browser.PageLoad.Error", 1);
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The user is told about the certificate error and the load is cancelled; nothing
                // here lets the page load anyway.
                Toast.makeText(getApplicationContext(), R.string.lodestar_web_browser_ssl_error_message_text,
                        Toast.LENGTH_SHORT).show();
                handler.cancel();
                mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                        getApplicationContext(), "WebBrowser",
                        "Browser.PageLoad.SSLError", 1);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Decides per navigation whether the WebView loads the URL itself (false) or this
                // code handles it (true).
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();
                if ("http".equals(scheme)) {
                    // Trigger mainframe page load with https
                    view.loadUrl(replaceWithHttps(uri.toString()));
                    return true;
                }

                // Intent-scheme links are parsed into an Android Intent; when it resolves to an
                // installed activity, that activity is started.
                if (mGoogleChromeUrlIntentParser.hasIntentScheme(uri)) {
                    GoogleChromeUrlIntentParser.ParsedResult parsedResult = mGoogleChromeUrlIntentParser.parseIntent(request.getUrl());
                    if (parsedResult.intentOptional.isPresent() && parsedResult.intentOptional.get()
                            .resolveActivity(getPackageManager()) != null) {
                        mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                                getApplicationContext(), "WebBrowser",
                                "Browser.MShopDownload.Open", 1);
                        startActivity(parsedResult.intentOptional.get());
                    } else {
                        // When no activity can handle the intent, the dialog gets the WebView's
                        // current page URL, not the intent link.
                        final String url = mWebView.getUrl();
                        OpenExternalAppDialogFragment openExternalAppDialogFragment =
                                new OpenExternalAppDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        openExternalAppDialogFragment.setArguments(bundle);
                        mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                                getApplicationContext(), "WebBrowser",
                                "Browser.ExternalApp.Open", 1);
                        openExternalAppDialogFragment.show(getFragmentManager(),
                                "openExternalAppDialogFragment");
                    }
                    return true;
                }

                // Every other scheme, https included, is loaded by the WebView as usual.
                return false;
            }
        });

        // Load query from intent extra (if provided) or from savedInstanceState (if this is a 'restart' case)
        String query = getIntent() != null
                ? getIntent().getStringExtra("com.amazon.aa.web_browser.WebBrowserActivity.QUERY")
                : "";

        // A saved query takes precedence over the intent extra, but only when it is non-null;
        // onSaveInstanceState writes the WebView's URL under the same key.
        if (savedInstanceState != null
                && savedInstanceState.getString(
                "com.amazon.aa.web_browser.WebBrowserActivity.QUERY") != null) {
            query = savedInstanceState
                    .getString("com.amazon.aa.web_browser.WebBrowserActivity.QUERY");
        }
        // The starting page always goes through loadQuery, like typed input and new intents.
        loadQuery(query);
    }

    /**
     * Helper method for converting current page information to a ContextualInput.
     */
    public final ContextualInput createContextualInput(String url, Document document) {
        final Uri uri = Uri.parse(url);
        final Uri.Builder builder = new Uri.Builder();
        final String scheme = uri.getScheme();
        final String authority = uri.getEncodedAuthority();
        final String contextualInputUrl =
                builder.scheme(scheme).encodedAuthority(authority).build().toString();

        // The document is null for page turns and the parsed page for page loads.
        return new ContextualInput(getPackageName(),
                contextualInputUrl,
                InputSource.IN_APP_WEB_BROWSER,
                url,
                document
        );
    }

    /**
     * Helper method for sending page load event to the platform.
     */
    public final void handlePageLoaded(Document document) {
        // Reads mCurrentUrl when called, so the input describes the page onPageFinished just
        // matched against it.
        try {
            getPlatform().onPageLoaded(
                    getApplicationContext(),
                    UUID.randomUUID().toString(),
                    createContextualInput(mCurrentUrl, document),
                    mOriginNodeVisitor,
                    ImmutableList.of(Feature.AlfredBrowser)
            );
        } catch (Exception e) {
            // Errors from building the Platform or from onPageLoaded are only logged, so a failure
            // never reaches the WebView callbacks.
            Log.e(WebBrowserActivity.class,
                    "[handlePageLoaded] getPlatform Exception: "
                            + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
        }
    }

    /**
     * Records the current page in the web history when the platform reports the page turn as handled.
     */
    public void addHistoryItem(Boolean webhistoryitem) {
        // Only a true result writes an entry; it uses the current URL and title, keeps the store's
        // existing bookmark flag and stamps the current time.
        if (webhistoryitem) {
            mWebHistoryStore.add(
                    new WebHistoryItem(
                            mCurrentUrl,
                            mCurrentPageTitle,
                            new Date().getTime(),
                            mWebHistoryStore.containsBookmark(mCurrentUrl)));
        }
    }

    public final void loadQuery(String query) {
        // The raw query is shown in the bar before it is interpreted, and any load still running
        // is stopped.
        mUrlBarTextView.setText(query);
        mWebView.stopLoading();

        // Check if query is a valid URL
        Optional<String> url = Optional.absent();
        if (isValidUrl(query)) {
            url = Optional.of(query);
        } else if (isValidUrl("https://" + query)) {
            url = Optional.of("https://" + query);
        }

        if (url.isPresent()) {
            // Query is a URL, load it
            String entry = url.get();
            if (url.get().startsWith("http://")) {
                entry = replaceWithHttps(entry);
            }
            mEngagementMetricsPublisher.recordEngagementMetric(
                    "WebBrowser",
                    "Browser.UrlBar.DirectUrl.Go",
                    "WebBrowser",
                    ImmutableList.of(Feature.AlfredBrowser),
                    EventType.Click,
                    "Browser.UrlBar.DirectUrl.Go"
            );
            mWebView.loadUrl(entry);
        } else {
            // Query is not a URL, search for it on Google
            mEngagementMetricsPublisher.recordEngagementMetric(
                    "WebBrowser",
                    "Browser.UrlBar.KeywordSearch.Go",
                    "WebBrowser",
                    ImmutableList.of(Feature.AlfredBrowser),
                    EventType.Click,
                    "Browser.UrlBar.KeywordSearch.Go"
            );
            // Text that is not a URL becomes a Google search; for example "red shoes" is
            // percent-encoded to "red%20shoes" in the q parameter.
            String encodedQuery = Uri.encode(query);
            String autocompleteQuery = "https://www.google.com/search?q=" + encodedQuery;
            mWebView.loadUrl(autocompleteQuery);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Override the back button to allow clicks within the WebView if goBack() is possible
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one, then loads its
        // query in this instance.
        setIntent(intent);
        loadQuery(intent.getStringExtra("com.amazon.aa.web_browser.WebBrowserActivity.QUERY"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Store query so can retrieve URL if this activity gets killed/restarted
        outState.putString(
                "com.amazon.aa.web_browser.WebBrowserActivity.QUERY",
                mWebView.getUrl());
        super.onSaveInstanceState(outState);
    }

    public final String replaceWithHttps(String url) {
        url = url.replace("http://",
                "https://");
        // Counts one redirect per call, whether it comes from loadQuery or from a link in
        // shouldOverrideUrlLoading.
        mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(getApplicationContext(),
                "WebBrowser",
                "Browser.PageLoad.RedirectToHttps", 1);
        return url;
    }
}
