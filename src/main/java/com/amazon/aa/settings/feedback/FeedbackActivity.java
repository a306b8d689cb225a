/*
 * Shows a web feedback form: onCreate obtains an anonymous metrics helper, an engagement
 * publisher, a JavaScript bridge and a link source from the shared Domain, sets up a WebView with
 * the bridge exposed to page script, then loads a survey URL whose language comes from the
 * marketplace locale. Platform info from the bridge gates loading: without it an error count is
 * recorded and the activity finishes before any page loads. Page load errors are counted under the
 * same Feedback.Error metric.
 */
package com.amazon.aa.settings.feedback;

import outline.support.common.helpers.DomainLookup;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.aa.app.ActivityBase;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.settings.provider.R;
import com.google.common.collect.ImmutableList;

/**
 * An activity to collect feedback from users
 * Feedback link is based on their marketplace locale
 */
public class FeedbackActivity extends ActivityBase {

    public AnonymousMetricsHelper mAnonymousMetricsHelper;

    public FeedbackWebViewJSHandler mWebViewJSHandler;

    public EngagementMetricsPublisher mEngagementMetricsPublisher;

    public FeedbackLinkSource mFeedbackLinkSource;

    public WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Domain domain = Domain.sCurrent;
        mAnonymousMetricsHelper = DomainLookup.lookup(domain, MetricsHelperFactory.class)
                .getAnonymousMetricsHelper();

        // Engagement metrics
        mEngagementMetricsPublisher = domain.getOrRegister(
                EngagementMetricsPublisher.class.getName(),
                new EngagementMetricsPublisherProvider(getApplicationContext()));

        mWebViewJSHandler = domain.getOrRegister(FeedbackWebViewJSHandler.class.getName(), new FeedbackWebViewJSHandlerProvider(getApplicationContext()));
        mFeedbackLinkSource = domain.getOrRegister(FeedbackLinkSource.class.getName(), new FeedbackLinkSourceProvider());
        setContentView(R.layout.feedback_activity);
        mWebView = (WebView) findViewById(R.id.feedback_webview);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view,
                                        int errorCode,
                                        String description,
                                        String failingUrl) {
                Log.e(FeedbackActivity.class, "Error: " + description);
                // Each load error adds 1.0 to the anonymous Settings Feedback.Error counter, the
                // same counter used when platform info is missing, so that metric does not tell
                // the two causes apart.
                mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                        getApplicationContext(),
                        "Settings",
                        "Feedback.Error",
                        1.0);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // MIXED_CONTENT_NEVER_ALLOW stops a secure page from loading insecure subresources.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Page script reaches checkConnection and getFeedbackDetails through the object named
        // WebViewJSHandler; JavaScript must be enabled, as above, for the page to call them.
        mWebView.addJavascriptInterface(mWebViewJSHandler, "WebViewJSHandler");

        // getPlatformInfo blocks until the runtime's platform info is ready, and returns null if
        // the wait is interrupted or the computation fails.
        final PlatformInfo platformInfo = mWebViewJSHandler.getPlatformInfo();
        Log.d(FeedbackActivity.class, "platformInfo is " + platformInfo);
        // finish FeedbackActivity if platformInfo is null
        if (platformInfo == null) {
            mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                    getApplicationContext(),
                    "Settings",
                    "Feedback.Error",
                    1.0);
            finish();
            // Returning right after finish keeps the URL from being built from a null platform
            // info.
            return;
        }

        // The link source yields the marketplace language tag, or en_US when the tag is null,
        // empty or en_CN; for example, a tag of de_DE makes the URL end in &language=de_DE.
        final String feedbackURLSuffix = mFeedbackLinkSource.getSettingsFeedBackURLSuffix(platformInfo);
        Log.d(FeedbackActivity.class, "url suffix is " + feedbackURLSuffix);
        // The marketplace parameter is fixed; only the language varies by the user's locale.
        // For runs and tests here the setting aa.localServer points the survey host at the local stand-in server.
        final String feedBackURL = System.getProperty("aa.localServer", "https://feedback-survey.example")
                + "/api/feedbacks/Assistant/AndroidInAppFeedback?marketplace=ATVPDKIKX0DER&language="
                + feedbackURLSuffix;
        // The host part comes from the aa.localServer system property, or the default host when
        // that property is unset.
        mWebView.loadUrl(feedBackURL);
        // Recorded right after loadUrl starts, so a view is counted whether or not the page then
        // loads.
        mEngagementMetricsPublisher.recordEngagementMetric(
                ImmutableList.of(Feature.AppSettings),
                EventType.View,
                "Feedback");
    }
}
