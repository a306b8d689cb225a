/*
 * Runs the home screen: a tab strip plus three content fragments stacked in one container,
 * switched by hiding two and showing one rather than replacing them. onCreateValidated builds the
 * URL bar holder and gets the engagement metrics and weblab helpers from the current Domain, then
 * either re-applies the saved tab or adds every fragment once and opens Recent Finds. Tab clicks
 * record a metric and call showTabContent, and onSaveInstanceState works out the active tab from
 * which fragment is visible. Each onResume clears the URL text, runs the deprecation weblab check,
 * records a view metric and rebuilds the cookie compliance banners.
 */
package com.amazon.aa.home;

import shared.support.domain.lookup.DomainLookup;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.amazon.aa.app.LodestarAppCompatActivityBase;
import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.links.StaticLinkConfiguration;
import com.amazon.aa.core.concepts.links.StaticLinksProvider;
import com.amazon.aa.core.concepts.links.StaticMarketplaceLinkData;
import com.amazon.aa.core.cookiecompliance.CookieComplianceManager;
import com.amazon.aa.core.cookiecompliance.CookieComplianceManagerProvider;
import com.amazon.aa.core.cookiecompliance.CookieComplianceReminderType;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.webbrowser.view.HomeUrlBarViewHolder;
import com.amazon.aa.core.weblab.WeblabHelper;
import com.amazon.aa.core.weblab.WeblabHelperProvider;
import com.amazon.aa.core.weblab.WeblabValue;
import com.amazon.aa.history.ui.HistoryFragment;
import com.amazon.aa.home.ui.HomeScreenTabsFragment;
import com.amazon.aa.recommendations.ui.RecommendationsFragment;
import com.amazon.aa.settings.ContentControlActivity;
import com.amazon.aa.settings.provider.R;
import com.amazon.aa.webhistory.ui.WebHistoryFragment;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.collect.ImmutableList;

import java.util.concurrent.TimeUnit;

/**
 *{@link LodestarAppCompatActivityBase} representing the Home Screen.
 */
public class HomeActivity
    extends LodestarAppCompatActivityBase
    implements HomeScreenTabsFragment.ITabListener, HomeUrlBarViewHolder.Delegate {

  /**
   * Set in onCreateValidated with this activity as delegate, so focus and submit events from the
   * URL bar arrive in onFocusChange and onQuerySubmitted; onResume clears its text.
   */
  public HomeUrlBarViewHolder mHomeUrlBarViewHolder;
  /**
   * The three fragment fields are reassigned from the FragmentManager by tag in every
   * showTabContent call, so after re-creation they point at the restored instances, not at objects
   * built here.
   */
  public HistoryFragment mRecentFindsFragment;
  public RecommendationsFragment mRecommendationsFragment;
  public WebHistoryFragment mWebHistoryFragment;
  /**
   * Both helpers come from Domain.sCurrent through getOrRegister with a provider built on the
   * application context.
   */
  public EngagementMetricsPublisher mEngagementMetricsPublisher;
  public WeblabHelper mWeblabHelper;

  @Override
  public String getActivityName() {
    return "HomeActivity";
  }

  @Override
  public void onCreateValidated(Bundle savedInstanceState) {
    // The layout must be inflated first, because the URL bar holder and every later findViewById
    // depend on its views.
    setContentView(R.layout.lodestar_home_screen_layout);

    mHomeUrlBarViewHolder = new HomeUrlBarViewHolder(getApplicationContext(),
            findViewById(R.id.homeUrlBarView), this);

    final Domain domain = Domain.sCurrent;
    mEngagementMetricsPublisher = domain.getOrRegister(EngagementMetricsPublisher.class,
            new EngagementMetricsPublisherProvider(getApplicationContext()));
    mWeblabHelper = domain.getOrRegister(WeblabHelper.class,
            new WeblabHelperProvider(getApplicationContext()));

    // On re-creation the FragmentManager brings back the fragments added earlier, so adding them
    // again would stack duplicates; only the tab saved under "activeTab" is re-applied, and
    // showTabContent fills the fragment fields.
    if (savedInstanceState != null) {
      showTabContent((HomeScreenTab) savedInstanceState.getSerializable("activeTab"));
      return;
    }

    mRecentFindsFragment = new HistoryFragment();
    mRecommendationsFragment = new RecommendationsFragment();
    mWebHistoryFragment = new WebHistoryFragment();

    final FragmentManager fragmentManager = getFragmentManager();
    // One transaction adds the tab strip and all three content fragments; the content fragments
    // share homeScreenContentContainer and stay visible until showTabContent hides two of them.
    // The tags are the keys showTabContent later looks up.
    fragmentManager
            .beginTransaction()
            .add(R.id.homeScreenTabsFragmentContainer, new HomeScreenTabsFragment(),
                    "HomeScreenTabs")
            .add(R.id.homeScreenContentContainer, mRecentFindsFragment,
                    "RecentFinds")
            .add(R.id.homeScreenContentContainer, mRecommendationsFragment,
                    "Recommendations")
            .add(R.id.homeScreenContentContainer, mWebHistoryFragment,
                    "WebHistory")
            .commit();
    // Required force execution of multiple fragment transactions before hiding
    fragmentManager.executePendingTransactions();
    // A fresh start always opens on Recent Finds.
    showTabContent(HomeScreenTab.RECENT_FINDS);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent motionEvent) {
    // On a finger-down while an EditText has focus, the raw screen point is tested against the
    // view's global visible rect. Example: field rect (0,100)-(1080,250), tap at (500,800):
    // outside, so focus is cleared, the keyboard hidden and false returned without calling super,
    // so the tap reaches no view. Taps inside the field, and every non-down event, go to super as
    // usual.
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      View currentFocusedView = getCurrentFocus();
      if (currentFocusedView instanceof EditText) {
        Rect outRect = new Rect();
        currentFocusedView.getGlobalVisibleRect(outRect);
        if (!outRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
          currentFocusedView.clearFocus();
          InputMethodManager inputMethodManager =
              (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          inputMethodManager.hideSoftInputFromWindow(
              currentFocusedView.getWindowToken(), 0);
          return false;
        }
      }
    }

    return super.dispatchTouchEvent(motionEvent);
  }

  @Override
  public void onFocusChange(boolean hasFocus) {
    // Focus on the URL bar means the keyboard is coming up, so each fragment hides its permissions
    // footer; on focus loss the re-show is posted to the main thread instead of run inline. Each
    // fragment is skipped while still null.
    if (mRecentFindsFragment != null) {
      if (hasFocus) {
        mRecentFindsFragment.hideAlfredPermissionsFooterForKeyboardShow();
      } else {
        mRecentFindsFragment.postRunnableOnMainThread(
            mRecentFindsFragment::showAlfredEnablePermissionsFooter);
      }
    }

    if (mRecommendationsFragment != null) {
      if (hasFocus) {
        mRecommendationsFragment.hideAlfredPermissionsFooterForKeyboardShow();
      } else {
        mRecommendationsFragment.postRunnableOnMainThread(
            mRecommendationsFragment::showAlfredEnablePermissionsFooter);
      }
    }
  }

  @Override
  public void onNewTabSelected(HomeScreenTab tab) {
    final String actionPrefix;
    final String eventName;
    // Maps the tab to the action prefix and event name for the click metric; the default branch
    // shares the WEB_HISTORY labels, so any other tab value is logged as the shopping history tab.
    switch (tab) {
      case RECENT_FINDS:
        actionPrefix = "RecentFindsTab";
        eventName = "AARecentFindsTab.Click";
        break;
      case RECOMMENDATIONS:
        actionPrefix = "RecommendationsTab";
        eventName = "AARecommendationsTab.Click";
        break;
      case WEB_HISTORY:
      default:
        actionPrefix = "ShoppingHistoryTab";
        eventName = "AAShoppingHistoryTab.Click";
        break;
    }
    mEngagementMetricsPublisher.recordEngagementMetric("HomeScreen",
            eventName, "HomeScreen", ImmutableList.of(Feature.Home), EventType.Click,
            actionPrefix);
    // The metric is recorded before the content switch.
    showTabContent(tab);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.lodestar_home_screen_menu, menu);
    // Returning true makes the inflated menu show.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    if (item.getItemId() == R.id.lodestar_settings_launcher) {
      // Settings open through an implicit action string, so this depends on an activity that
      // declares that action.
      startActivity(new Intent("com.amazon.aa.settings.ACTION_SETTINGS"));
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    HomeScreenTab activeTab;
    // Visibility is checked in a fixed order: web history, then recommendations, and Recent Finds
    // is assumed if both are hidden. The fields are non-null by now because onCreateValidated
    // always ends in showTabContent.
    if (!mWebHistoryFragment.isHidden()) {
      activeTab = HomeScreenTab.WEB_HISTORY;
    } else if (!mRecommendationsFragment.isHidden()) {
      activeTab = HomeScreenTab.RECOMMENDATIONS;
    } else {
      activeTab = HomeScreenTab.RECENT_FINDS;
    }

    // Stored under the same "activeTab" key that onCreateValidated reads back.
    outState.putSerializable("activeTab", activeTab);
    super.onSaveInstanceState(outState);
  }

  public final void showTabContent(HomeScreenTab tab) {
    // Fragments are re-read by tag on each call, so this works the same on a fresh start and after
    // restore.
    final FragmentManager fragmentManager = getFragmentManager();
    mRecentFindsFragment = (HistoryFragment) fragmentManager
            .findFragmentByTag("RecentFinds");
    mRecommendationsFragment = (RecommendationsFragment)
            fragmentManager.findFragmentByTag("Recommendations");
    mWebHistoryFragment = (WebHistoryFragment) fragmentManager
            .findFragmentByTag("WebHistory");

    // Each case hides the other two and shows the chosen one in a single transaction; the empty
    // default leaves visibility unchanged for any other tab value.
    switch (tab) {
      case RECENT_FINDS:
        fragmentManager
                .beginTransaction()
                .hide(mRecommendationsFragment)
                .hide(mWebHistoryFragment)
                .show(mRecentFindsFragment)
                .commit();
        break;
      case RECOMMENDATIONS:
        fragmentManager
                .beginTransaction()
                .hide(mRecentFindsFragment)
                .hide(mWebHistoryFragment)
                .show(mRecommendationsFragment)
                .commit();
        break;
      case WEB_HISTORY:
        fragmentManager
                .beginTransaction()
                .hide(mRecentFindsFragment)
                .hide(mRecommendationsFragment)
                .show(mWebHistoryFragment)
                .commit();
        break;
      default:
    }
  }

  @Override
  public void onQuerySubmitted() {
    // After a query is submitted, both permissions footers are re-shown through posted runnables,
    // the same as when the URL bar loses focus.
    if (mRecentFindsFragment != null) {
      mRecentFindsFragment.postRunnableOnMainThread(
          mRecentFindsFragment::showAlfredEnablePermissionsFooter);
    }

    if (mRecommendationsFragment != null) {
      mRecommendationsFragment.postRunnableOnMainThread(
          mRecommendationsFragment::showAlfredEnablePermissionsFooter);
    }
  }

  /**
   * Used by the settings links in both cookie banners.
   */
  public final void navigateToContentControlActivity() {
    Intent intent = new Intent(this, ContentControlActivity.class);
    startActivity(intent);
  }

  public final void hideAllCookieBanners() {
    // GONE, not INVISIBLE, so the hidden banners take no layout space; onResume and both dismiss
    // buttons call this.
    findViewById(R.id.cookieComplianceReminderView).setVisibility(View.GONE);
    findViewById(R.id.cookieComplianceNotificationView).setVisibility(View.GONE);
  }

  // Shows the cookie compliance notification or reminder when the marketplace requires it.
  private void setupCookieComplianceBanner() {

    Domain domain = Domain.sCurrent;

    // One "CookieBannerRender" event gathers counters from the configuration fetch and the links
    // call, and it is recorded once on each exit path: configuration failure, marketplace without
    // compliance, links success and links error.
    MetricsHelperFactory metricsHelperFactory =
        DomainLookup.resolve(domain, MetricsHelperFactory.class);
    AnonymousMetricsHelper anonymousMetricsHelper =
        metricsHelperFactory.getAnonymousMetricsHelper();

    final MetricEvent anonymousMetricEvent =
        anonymousMetricsHelper.newAnonymousMetricEvent(getApplicationContext(),
            "CookieBannerRender");

    Configuration configuration;

    // The configuration source is registered under a named key; the same instance is later handed
    // to StaticLinksProvider.
    ConfigurationSource fetchServices = domain.getOrRegister(
        TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
        new TopLevelConfigurationSourceProvider(getApplicationContext()));

    // get waits at most 5000 ms for the configuration future; a timeout, interruption, failed
    // fetch or failed cast all go to the catch.
    try {
      configuration = (Configuration) fetchServices.getConfiguration()
          .get(5000L, TimeUnit.MILLISECONDS);

      // Both counters are written on each outcome, so per event Error and Success sum to one.
      anonymousMetricEvent.addCounter("GetConfiguration.Error", 0.0);
      anonymousMetricEvent.addCounter("GetConfiguration.Success", 1.0);
    } catch (Throwable e) {
      Log.e(HomeActivity.class, "[setupCookieComplianceBanner] Failed to fetch configuration"
          + e.toString());

      // On failure no banner is set up; the event is recorded with Error at 1 and the method
      // returns.
      anonymousMetricEvent.addCounter("GetConfiguration.Error", 1.0);
      anonymousMetricEvent.addCounter("GetConfiguration.Success", 0.0);

      anonymousMetricsHelper.recordAnonymousMetricEvent(getApplicationContext(),
          anonymousMetricEvent);
      return;
    }

    // The compliance manager is built from the fetched cookie configuration and registered under
    // its class name.
    CookieComplianceManagerProvider cookieComplianceManager = new CookieComplianceManagerProvider(
        getApplicationContext(), configuration.mCookieComplianceConfiguration);
    CookieComplianceManager cookieComplianceManagerImpl = domain
        .getOrRegister(CookieComplianceManager.class.getName(),
            cookieComplianceManager);
    // If the marketplace does not need compliance, the banners stay hidden (onResume already hid
    // them) and only the metric is recorded.
    if (!cookieComplianceManagerImpl.doesMarketplaceRequireCookieCompliance()) {
      anonymousMetricsHelper.recordAnonymousMetricEvent(getApplicationContext(),
          anonymousMetricEvent);
      return;
    }

    com.amazon.aa.core.concepts.interfaces.Runtime runtime = domain.getOrRegister(
        com.amazon.aa.core.concepts.interfaces.Runtime.class.getName(),
        new RuntimeProvider(getApplicationContext()));
    // The links provider is created lazily through the lambda, reusing fetchServices and the
    // runtime resolved just above.
    StaticLinksProvider staticLinksProvider = domain.getOrRegister(StaticLinksProvider.class,
        () -> new StaticLinksProvider(fetchServices, runtime));
    // getLinks completes asynchronously through this callback, which gets a Handler created here
    // along with the shared metric event and the operation name.
    staticLinksProvider.getLinks(
        new InstrumentingCallbackBase(new Handler(),
            anonymousMetricEvent, "GetCurrentMarketplaceLinks") {
          @Override
          public void handleInstrumentedSuccess(Object result) {

            // The privacy link is read once here and captured by the privacy click listener below.
            final String privacyLink = ((StaticMarketplaceLinkData) result)
                .getLink(StaticLinkConfiguration.LinkType.AA_PRIVACY_POLICY);
            // Both dismiss buttons hide both banners and acknowledge the reminder; the settings
            // and privacy links also acknowledge but leave the banner as it is and move to another
            // screen.
            findViewById(R.id.cookieComplianceNotificationDismissView)
                .setOnClickListener((v) -> {
                  hideAllCookieBanners();
                  cookieComplianceManagerImpl.acknowledgeCookieReminder();
                  mEngagementMetricsPublisher.recordEngagementMetric(ImmutableList.of(Feature.Home),
                      EventType.Dismiss, "CookieNotification");
                });
            findViewById(R.id.cookieComplianceReminderDismissView)
                .setOnClickListener((v) -> {
                  hideAllCookieBanners();
                  cookieComplianceManagerImpl.acknowledgeCookieReminder();
                  mEngagementMetricsPublisher.recordEngagementMetric(ImmutableList.of(Feature.Home),
                      EventType.Dismiss, "CookieReminder");
                });
            findViewById(R.id.cookieComplianceNotificationPrivacyPageLinkTextView)
                .setOnClickListener((v) -> {
                  cookieComplianceManagerImpl.acknowledgeCookieReminder();
                  // ACTION_VIEW with the parsed link lets the system pick the app that opens the
                  // privacy page.
                  Uri privacyPageLinkUri = Uri.parse(privacyLink);
                  Intent launchIntentForAmazonPrivacyPage = new Intent(Intent.ACTION_VIEW,
                      privacyPageLinkUri);
                  mEngagementMetricsPublisher.recordEngagementMetric(ImmutableList.of(Feature.Home),
                      EventType.Click, "CookieNotification.Privacy");
                  startActivity(launchIntentForAmazonPrivacyPage);
                });
            findViewById(R.id.cookieComplianceNotificationSettingsLinkTextView)
                .setOnClickListener((v) -> {
                  cookieComplianceManagerImpl.acknowledgeCookieReminder();
                  mEngagementMetricsPublisher.recordEngagementMetric(ImmutableList.of(Feature.Home),
                      EventType.Click, "CookieNotification.Settings");
                  navigateToContentControlActivity();
                });
            findViewById(R.id.cookieComplianceReminderSettingsLinkTextView)
                .setOnClickListener((v) -> {
                  cookieComplianceManagerImpl.acknowledgeCookieReminder();
                  mEngagementMetricsPublisher.recordEngagementMetric(ImmutableList.of(Feature.Home),
                      EventType.Click, "CookieReminder.Settings");
                  navigateToContentControlActivity();
                });

            // The reminder type decides which banner shows: REMINDER shows the reminder view,
            // EXISTING_CUSTOMER shows the notification view, and NONE or any other value shows
            // neither. Each shown banner records a View metric.
            CookieComplianceReminderType
                shouldDisplayCookieComplianceReminder = cookieComplianceManagerImpl
                .shouldDisplayReminder();
            switch (shouldDisplayCookieComplianceReminder) {
              case REMINDER:
                findViewById(R.id.cookieComplianceReminderView).setVisibility(View.VISIBLE);
                mEngagementMetricsPublisher.recordEngagementMetric(ImmutableList.of(Feature.Home),
                    EventType.View, "CookieReminder");
                break;
              case EXISTING_CUSTOMER:
                findViewById(R.id.cookieComplianceNotificationView).setVisibility(View.VISIBLE);
                mEngagementMetricsPublisher.recordEngagementMetric(ImmutableList.of(Feature.Home),
                    EventType.View, "CookieNotification");
                break;
              case NONE:
              default:
                break;
            }

            // Recorded only after the banner decision, so this event's counters are all in place
            // first.
            anonymousMetricsHelper
                .recordAnonymousMetricEvent(getApplicationContext(), anonymousMetricEvent);
          }

          @Override
          public void handleInstrumentedError(Throwable errorDetails) {
            // On a links failure no banner is shown, but the event is still recorded.
            anonymousMetricsHelper.recordAnonymousMetricEvent(
                getApplicationContext(), anonymousMetricEvent);
          }
        });
  }
  @Override
  public void onResume() {

    // The support action bar is hidden on each resume, not just once.
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }

    // Clear the text when user comes back to the home screen
    if (findViewById(R.id.homeUrlBarView) != null) {
      // Clears whatever was typed before leaving, so the URL bar is empty on return.
      mHomeUrlBarViewHolder.mEditText.getText().clear();
    }

    // If the user is not treated, a deprecation dialog is shown over the home screen; if treated,
    // the deprecation action starts with NEW_TASK and CLEAR_TASK, which clears the existing task
    // so the back button cannot return here.
    mWeblabHelper.isWebLabT1(WeblabValue.AA_MOBILE_DEPRECATION, "AAMobileDeprecation",
        treated -> {
          if (!treated) {
            DeprecationDialogFragment fragment = new DeprecationDialogFragment();
            fragment.show(this.getFragmentManager(), "DeprecationDialogFragment");
          } else {
            Intent intent = new Intent("com.amazon.aa.home.DEPRECATION");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
          }
        });
    mEngagementMetricsPublisher.recordEngagementMetric("InApp",
            "InApp.Bg.Show", "InApp", ImmutableList.of(Feature.Home), EventType.View,
            "Background");
    // Banners are hidden before setup runs again, so a banner from an earlier resume does not stay
    // when this check fails, times out or decides to show nothing.
    hideAllCookieBanners();
    setupCookieComplianceBanner();
    super.onResume();
  }

}
