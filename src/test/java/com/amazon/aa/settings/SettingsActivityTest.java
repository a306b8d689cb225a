package com.amazon.aa.settings;

import static com.amazon.aa.core.visualsearch.SearchTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactoryProvider;
import com.amazon.aa.core.snooze.SnoozeManager;
import com.amazon.aa.settings.provider.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Jobs.newApp();
        Jobs.firstRun(false, true);
    }

    /**
     * Checks first that the action resolves to SettingsActivity, so a routing mistake fails here
     * instead of as a null activity. The idle runs posted work so the fragment is in place before
     * it is looked up.
     */
    private SettingsFragment openSettings() {
        final Intent intent = new Intent("com.amazon.aa.settings.ACTION_SETTINGS");
        assertEquals(SettingsActivity.class.getName(),
                mContext.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment_placeholder);
    }

    /**
     * A DialogFragment is shown through a pending transaction. Executing those first makes it
     * findable by its tag.
     */
    private AlertDialog dialog(final SettingsFragment fragment, final String tag) {
        fragment.getFragmentManager().executePendingTransactions();
        return (AlertDialog) ((DialogFragment) fragment.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void snoozeTogglesTheSnoozeTheWorkflowReads() {
        final SettingsFragment fragment = openSettings();
        assertTrue(fragment.mSnoozePreference.isEnabled());

        // The first click turns snooze on. A snooze started now must still hold now, but must be
        // over one full mSnoozeDuration later.
        fragment.onPreferenceClick(fragment.mSnoozePreference);
        assertTrue(new SnoozeManager(mContext).isSnoozing(System.currentTimeMillis()));
        assertFalse(new SnoozeManager(mContext).isSnoozing(System.currentTimeMillis() + new SnoozeManager(mContext).mSnoozeDuration));
        assertEquals(mContext.getString(R.string.pref_lodestar_snooze_enabled_summary), fragment.mSnoozePreference.getSummary());

        // A second click ends the snooze at once instead of waiting for the duration.
        fragment.onPreferenceClick(fragment.mSnoozePreference);
        assertFalse(new SnoozeManager(mContext).isSnoozing(System.currentTimeMillis()));
    }

    @Test
    public void clearRecentFindsEmptiesTheHistoryOfEveryMarketplace() {
        // Taken from Domain.sCurrent under the factory's class name, so the histories checked
        // below are the same ones the clear acts on.
        final ProductMatchHistoryFactory histories = Domain.sCurrent.getOrRegister(
                ProductMatchHistoryFactory.class.getName(), new ProductMatchHistoryFactoryProvider(mContext));
        // Two marketplaces are seeded, so the test shows the clear is not limited to one
        // marketplace.
        for (final PreferredMarketplace marketplace : new PreferredMarketplace[] {PreferredMarketplace.US, PreferredMarketplace.DE}) {
            histories.getHistory(marketplace.mLocale).add(new ProductMatchHistoryEntry(
                    new ProductMatch("B000000001", marketplace.mObfuscatedMarketplaceId), 1L, "com.android.chrome",
                    "https://shop.example/p/1", InputSource.URL_FIELD));
        }
        final SettingsFragment fragment = openSettings();

        // The click only opens the "clearHistoryAlert" confirmation. Nothing is cleared until its
        // positive button is pressed.
        assertTrue(fragment.onPreferenceClick(fragment.mClearRecentFindsPreference));
        dialog(fragment, "clearHistoryAlert").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the clearing work posted to the main looper before the sizes are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The cast gives access to size(). It fails if the factory returns another history type.
        assertEquals(0, ((com.amazon.aa.core.concepts.workflow.SharedPreferencesHistory)
                histories.getHistory(PreferredMarketplace.US.mLocale)).size());
        assertEquals(0, ((com.amazon.aa.core.concepts.workflow.SharedPreferencesHistory)
                histories.getHistory(PreferredMarketplace.DE.mLocale)).size());
    }

    @Test
    public void contentControlSwitchStoresWhatTheWorkflowReads() {
        final ContentControlActivity activity = Robolectric.buildActivity(ContentControlActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final ContentControlFragment fragment = (ContentControlFragment) activity.getFragmentManager()
                .findFragmentById(R.id.content_control_fragment_placeholder);
        final android.preference.SwitchPreference detail =
                (android.preference.SwitchPreference) fragment.findPreference("Detail");
        // The Detail workflow starts enabled.
        assertTrue(detail.isChecked());
        detail.setChecked(false);
        // setChecked does not call the click listener, so the test calls it by hand after changing
        // the value, in the same order as a tap.
        detail.getOnPreferenceClickListener().onPreferenceClick(detail);
        assertFalse(new com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore(mContext)
                .isWorkflowEnabled(com.amazon.aa.core.concepts.pcomp.PageType.Detail));
    }

    @Test
    public void choosingACountrySetsThePreferredMarketplace() throws Exception {
        final ChooseCountryActivity activity = Robolectric.buildActivity(ChooseCountryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final ChooseCountryActivity.ChooseCountryAdapter adapter =
                (ChooseCountryActivity.ChooseCountryAdapter) activity.getListAdapter();
        final int germany = adapter.mListItems.indexOf(PreferredMarketplace.DE);
        final View row = adapter.getView(germany, null, activity.getListView());
        // The row is clicked only after its icon is set, which happens after getView returns.
        waitFor(() -> ((ImageView) row.findViewById(R.id.icon)).getDrawable() != null);
        row.performClick();

        // The chosen marketplace is read back through RuntimeImpl. The cast fails if mRuntime is
        // another implementation.
        assertEquals(PreferredMarketplace.DE.mLocale,
                ((com.amazon.aa.core.runtime.RuntimeImpl) adapter.mRuntime).getPlatformInfo().get().marketplaceLocale);
    }

    @Test
    public void feedbackLoadsTheSurveyInItsLanguage() throws Exception {
        final com.amazon.aa.settings.feedback.FeedbackActivity activity =
                Robolectric.buildActivity(com.amazon.aa.settings.feedback.FeedbackActivity.class).setup().get();
        assertNotNull(activity.mWebView);
        final String survey = shadowOf(activity.mWebView).getLastLoadedUrl();
        // The survey address is built on the aa.localServer property. It ends with the language of
        // the default en_US locale.
        assertTrue(survey, survey.startsWith(System.getProperty("aa.localServer") + "/api/feedbacks/"));
        assertTrue(survey, survey.endsWith("language=en_US"));
        // The page is actually fetched to prove the server answers with a survey that calls the
        // WebView's JavaScript handler.
        final HttpURLConnection page = (HttpURLConnection) new URL(survey).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .contains("WebViewJSHandler.getFeedbackDetails()"));
    }
}
