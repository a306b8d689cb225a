/*
 * Wires the home screen's URL bar. Submitting text launches the web browser activity with the
 * typed query, focus changes go to the delegate, and the settings button launches the settings
 * activity. Each user action first records a click metric through the shared publisher. Both
 * activities are started from the application context, so their intents need
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.amazon.aa.core.webbrowser.view;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.google.common.collect.ImmutableList;

public class HomeUrlBarViewHolder implements TextView.OnEditorActionListener {
  public final Context mApplicationContext;

  public final EditText mEditText;
  public final View mSettingsButton;

  /**
   * Receives every focus change and is told after each submitted query, once the browser intent
   * has been sent.
   */
  public final Delegate mDelegate;

  /**
   * Fetched through Domain.sCurrent.getOrRegister with a provider built from the application
   * context.
   */
  public final EngagementMetricsPublisher mEnagementMetricsPublisher;

  /**
   * The root view must contain views with the ids urlBarEditText and settingsButton; otherwise
   * findViewById returns null and the listener setup throws.
   */
  public HomeUrlBarViewHolder(final Context applicationContext, final View root, final Delegate delegate) {
    final Domain domain = Domain.sCurrent;
    mDelegate = delegate;
    mEnagementMetricsPublisher =
        domain.getOrRegister(
            EngagementMetricsPublisher.class, new EngagementMetricsPublisherProvider(applicationContext));
    mApplicationContext = applicationContext;
    mEditText = root.findViewById(R.id.urlBarEditText);
    mEditText.setOnEditorActionListener(this);
    mEditText.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            // Forwards both gaining and losing focus, so the delegate sees true then false for a
            // single edit session.
            mDelegate.onFocusChange(hasFocus);
          }
        });
    mSettingsButton = root.findViewById(R.id.settingsButton);
    mSettingsButton.setOnClickListener(
        (View v) -> {
          mEnagementMetricsPublisher.recordEngagementMetric(
              "Alfred",
              "Home.UrlBar.Settings.Click",
              "Alfred",
              ImmutableList.of(Feature.AlfredBrowser),
              EventType.Click,
              "Home.UrlBar.Settings");
          final Intent intent = new Intent("com.amazon.aa.settings.ACTION_SETTINGS");
          // Needed to start settings from application context:
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mApplicationContext.startActivity(intent);
        });
  }

    @Override
  public boolean onEditorAction(
      final TextView textView, final int actionId, final KeyEvent keyEvent) {
    // Accepts either the soft keyboard's Go action or a hardware Enter key. Only ACTION_DOWN is
    // matched, so one Enter press submits once and its ACTION_UP falls through. keyEvent is null
    // for plain IME actions, which is why it is checked before use.
    if (actionId == EditorInfo.IME_ACTION_GO
        || (keyEvent != null
            && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
            && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
      mEnagementMetricsPublisher.recordEngagementMetric(
          "Alfred",
          "Home.UrlBar.Go",
          "Alfred",
          ImmutableList.of(Feature.AlfredBrowser),
          EventType.Click,
          "Home.UrlBar");
      // Hides the soft keyboard before the browser takes over; if the service is unavailable, this
      // step is skipped and submission still proceeds.
      final InputMethodManager imm =
          (InputMethodManager) mApplicationContext.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        final IBinder windowToken = textView.getApplicationWindowToken();
        imm.hideSoftInputFromWindow(windowToken, 0);
      }
      final Intent intent = new Intent("com.amazon.aa.web_browser.ACTION_WEB_BROWSER");
      // Needed to start the browser from application context
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // The raw text is passed unchanged, so an empty or whitespace-only query is still sent to
      // the browser.
      intent.putExtra("com.amazon.aa.web_browser.WebBrowserActivity.QUERY", textView.getText().toString());
      mApplicationContext.startActivity(intent);
      // Runs after startActivity, so the delegate is notified only once the browser launch has
      // been requested.
      mDelegate.onQuerySubmitted();
      // Returning true consumes the action so the EditText does no default handling; other actions
      // return false and keep their default behaviour.
      return true;
    }
    return false;
  }

  public interface Delegate {
    void onFocusChange(final boolean hasFocus);

    void onQuerySubmitted();
  }
}
