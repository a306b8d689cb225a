package com.amazon.aa.tutorial;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.links.StaticLinkConfiguration.LinkType;
import com.amazon.aa.core.concepts.links.StaticLinksProvider;
import com.amazon.aa.core.concepts.links.StaticMarketplaceLinkData;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.settings.provider.R;
import com.amazon.aa.tutorial.adapter.FtueAdapter;
import com.amazon.aa.tutorial.page.FtuePage.FtuePageType;
import com.amazon.aa.tutorial.page.SwipeableViewPager;

import java.util.Arrays;
import java.util.Collections;

/**
 * First-run tutorial and disclosure: pages through the {@link FtuePageType}s; "Get started"
 * accepts the disclosure and goes on to the screen that was asked for (its intent in
 * {@link Intent#EXTRA_INTENT}), or to the launcher's home screen.
 */
public class FtueActivity extends FragmentActivity {

    public SwipeableViewPager mViewPager;
    public WebView mWebView;
    public View mPageContainer;
    public StaticLinksProvider mStaticLinksProvider;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lodestar_ftue_activity);

        final Domain domain = Domain.sCurrent;
        final ConfigurationSource configurationSource = domain.getOrRegister(
                TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                new TopLevelConfigurationSourceProvider(getApplicationContext()));
        final Runtime runtime = domain.getOrRegister(Runtime.class.getName(),
                new RuntimeProvider(getApplicationContext()));
        mStaticLinksProvider = domain.getOrRegister(StaticLinksProvider.class,
                () -> new StaticLinksProvider(configurationSource, runtime));

        // The not-disclosed notification skips the tutorial pages when an older disclosure was accepted.
        mViewPager = (SwipeableViewPager) findViewById(R.id.tutorial_view_pager);
        mViewPager.setAdapter(new FtueAdapter(getSupportFragmentManager(),
                getIntent().getBooleanExtra("ShouldSkipTutorial", false)
                        ? Collections.singletonList(FtuePageType.WELCOME)
                        : Arrays.asList(FtuePageType.values())));
        mViewPager.setSwipePagingEnabled(true);
        ((TabLayout) findViewById(R.id.tutorial_view_page_indicator)).setupWithViewPager(mViewPager);

        mPageContainer = findViewById(R.id.tutorial_page_container);
        mWebView = (WebView) findViewById(R.id.tutorial_web_view);
        findViewById(R.id.tutorial_get_started).setOnClickListener(v -> acceptDisclosure());
    }

    /**
     * Stores the accepted disclosure where {@link SharedPreferencesSettingsStore} reads it and goes on.
     */
    public final void acceptDisclosure() {
        final SettingsStore settingsStore = Domain.sCurrent.getOrRegister(SettingsStore.class,
                new SettingsStoreProvider(getApplicationContext()));
        ((SharedPreferencesSettingsStore) settingsStore).mSettingsSharedPreferences.edit()
                .putBoolean("IsDisclosureAccepted.v2", true).commit();

        final Intent next = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        startActivity(next != null ? next : getPackageManager().getLaunchIntentForPackage(getPackageName()));
        finish();
    }

    public void showLearnMoreDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.learn_more_dialog_title)
                .setMessage(R.string.learn_more_dialog_content)
                .setPositiveButton(R.string.learn_more_dialog_dismiss_button, null)
                .show();
    }

    public void showConditionsOfUse() {
        showLink(LinkType.CONDITIONS_OF_USE);
    }

    public void showPrivacyNotice() {
        showLink(LinkType.PRIVACY_POLICY);
    }

    public void showAAPrivacyNotice() {
        showLink(LinkType.AA_PRIVACY_POLICY);
    }

    /**
     * Shows the marketplace's page of the given link in the tutorial's web view; back returns to the pages.
     */
    public final void showLink(final LinkType linkType) {
        mStaticLinksProvider.getCurrentMarketplaceLinks(
                new ResponseCallback<StaticMarketplaceLinkData, Throwable>() {
                    @Override
                    public void onSuccess(final StaticMarketplaceLinkData linkData) {
                        runOnUiThread(() -> {
                            mPageContainer.setVisibility(View.GONE);
                            mWebView.setVisibility(View.VISIBLE);
                            mWebView.loadUrl(linkData.getLink(linkType));
                        });
                    }

                    @Override
                    public void onError(final Throwable error) {
                        Log.e(FtueActivity.class, "[showLink] Failed to get the static links", error);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (mWebView.getVisibility() == View.VISIBLE) {
            mWebView.setVisibility(View.GONE);
            mPageContainer.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }
}
