package com.amazon.aa.history;

import android.app.PendingIntent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.aa.core.builder.auth.MAPAccountManagerProvider;
import com.amazon.aa.core.builder.auth.TokenManagementProvider;
import com.amazon.aa.core.builder.dossier.DossierProvider;
import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.dossier.DossierConfiguration;
import com.amazon.aa.core.concepts.identity.GetInstallationIdResponse;
import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.pcomp.Origin;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.contents.productdetail.ProductDetailFetcher;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.metrics.Decoration;
import com.amazon.aa.core.metrics.MetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.client.metrics.ClickStreamMetricsEvent;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Presenter for In-App History View. Handles all business logic of the Presenter while the Fragment
 * is the view.
 */
public class CardsPresenter {
    private final ConfigurationSource<Configuration> mConfigurationSource;
    private final MetricsHelperFactory mMetricsHelperFactory;
    private final MetricsHelper mMetricsHelper;
    private final Context mAppContext;
    private final com.amazon.aa.core.concepts.interfaces.Runtime mRuntime;
    private final ProductMatchHistoryFactory mHistoryFactory;
    private final ConnectivityManager mConnectivityManager;
    private final CardsFragment mCardsFragment;
    private PlatformInfo mPlatformInfo;
    private InstallationIdentity mInstallId;
    private DossierConfiguration mDossierConfig;
    /**
     * Written by updateAdapter and terminate and read by callbacks that may run on other threads;
     * volatile makes each new token visible to those reads. Token checks compare identity, not
     * equals.
     */
    private volatile Object mLastToken;
    private List<ProductMatchHistoryEntry> mMatchHistoryList;

    public CardsPresenter(final CardsFragment cardsFragment,
                          final com.amazon.aa.core.concepts.interfaces.Runtime runtime,
                          final ProductMatchHistoryFactory productMatchHistoryFactory,
                          final ConfigurationSource<Configuration> configurationSource,
                          final MetricsHelperFactory metricsHelperFactory) {
        mCardsFragment = cardsFragment;
        mAppContext = cardsFragment.getActivity().getApplicationContext();
        mRuntime = runtime;
        mHistoryFactory = productMatchHistoryFactory;
        mConfigurationSource = configurationSource;
        mMetricsHelperFactory = metricsHelperFactory;
        mConnectivityManager = (ConnectivityManager) mAppContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        mMetricsHelper = mMetricsHelperFactory.getMetricsHelper();
    }

    /**
     * Helper method to get current known match history. This can be empty if no matches have been
     * performed sofar or if the UI has just started up and has not finished fetching the details.
     * @return the sorted list of match history items.
     */
    protected List<ProductMatchHistoryEntry> getMatchHistoryList() {
        return mMatchHistoryList;
    }

    /**
     * This method is called to update the CardsFragment. This method cycles through all the
     * initialization calls, first fetching platform information, then configuration, the
     * installation identity, and finally the product details. If the current call is stale, it will
     * immediately short-circuit the call stack. If any step fails, the presenter will
     * alert the main fragment to display an error.
     *
     * @param myToken The identifier for the call chain, used to check if the call is stale. If the
     *                current token is not equal to the mLastToken, this call has been superseded
     *                by a more recent one and this one will immediately return.
     */
    protected void updateAdapter(final Object myToken) {
        // Storing the new token first makes every callback still in flight from an earlier call
        // see a mismatch and drop its result.
        mLastToken = myToken;
        mRuntime.getPlatformInfo(new PlatformInfoCallback(myToken));
    }

    protected void terminate() {
        // A fresh Object can never equal any token already handed out, so every pending callback
        // chain stops at its next token check.
        mLastToken = new Object();
    }

    protected void deepLinkToProduct(final ProductMatchHistoryEntry entry) {
        // Builds the Deep Link to the product
        final Domain domain = Domain.getCurrent();
        final Dossier dossier = domain.getOrRegister(Dossier.class,
                new DossierProvider(mAppContext, mDossierConfig));
        // Reads mDossierConfig, mPlatformInfo and mInstallId, which are set only after
        // ConfigurationCallback and InstallationIdentityCallback succeed; calling this before then
        // finds them null.
        dossier.buildProductDeepLinks(mAppContext, mPlatformInfo, mInstallId.locale(),
                new Origin(""), Collections.singletonList(entry.getProductMatch()),
                new DeepLinkCallback());

        // indexOf gives -1 if the entry has already left the list, so the rank suffix becomes
        // "-1". An entry at index 10 still gets "10"; only 11 and up become "10+".
        int indexOf = mMatchHistoryList.indexOf(entry);
        String rankIndex = indexOf <= 10 ? String.valueOf(indexOf) : "10+";

        final ClickStreamMetricsEvent event = mMetricsHelper.newClickStreamMetricsEvent(mAppContext,
                EventNames.Prefix.InAppHistory.shortName);

        final String eventName = EventNames.buildTarget(EventNames.Prefix.InAppHistory,
                EventNames.PrimaryView.FullScreen, EventNames.SubView.ProductDetails,
                EventNames.Action.Click);

        final Decoration decoration = new Decoration.DecorationBuilder()
                .withEventName(eventName)
                .withFeatureName(EventNames.Prefix.InAppHistory.shortName)
                .withSiteVariant("MobileAA")
                .withInstallationIdentity(mInstallId)
                .withProductMatch(entry.getProductMatch())
                .withOrigin(new Origin(
                        entry.getSourceApp(), entry.getUri(), entry.getUriSource()))
                .build();

        event.incrementCounter(eventName, 1.0);
        // Records a second counter per rank, e.g. a click on position 3 adds one to
        // "<eventName>.3" as well as one to the plain event name.
        event.incrementCounter(Joiner.on(".").join(eventName, rankIndex), 1.0);
        mMetricsHelper.recordClickStreamMetricsEvent(mAppContext, event, decoration);

    }

    protected void deleteEntry(final ProductMatchHistoryEntry entry) {
        // Removes the entry from the stored history for this marketplace as well as from the
        // displayed list, so it does not come back on the next updateAdapter. Needs mPlatformInfo
        // to be set.
        mHistoryFactory.getHistory(mPlatformInfo.marketplaceLocale).remove(entry);
        // delete the entry for display of In-app history view
        mMatchHistoryList.remove(entry);
    }

    /**
     * Does the actual work of fetching product details from PDS. At the end of the successful
     * round trip, the fragment's onInitializationComplete method will be called.
     *
     * @param myToken The identifier token associated with this presenter when it was called.
     * @param config This configuration contains the Product Details Service configuration.
     * @param platformInfo This is the platform info associated with this presenter. Used for
     *                     pricing.
     */
    protected void fetchProductDetails(final Object myToken,
                                       final Configuration config, final PlatformInfo platformInfo) {
        final NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
        // With no active network the PDS fetch is skipped and a network-specific error is shown
        // instead of a generic one.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            mCardsFragment.displayError(true /* isNetworkError */);
            return;
        }

        final ProductDetailFetcher fetcher = mCardsFragment.getProductDetailFetcher(mAppContext,
                config.getPDSConfiguration(), mMetricsHelperFactory);
        final List<ProductMatch> productMatches = new ArrayList<ProductMatch>();
        // Product matches are passed in history order; ProductDetailsCallback later matches
        // results back to entries by ASIN.
        for (ProductMatchHistoryEntry entry : mMatchHistoryList) {
            productMatches.add(entry.getProductMatch());
        }
        fetcher.fetchProductDetails(mAppContext, productMatches, platformInfo.marketplaceLocale,
                new ProductDetailsCallback(myToken));
    }

    protected class DeepLinkCallback implements ResponseCallback<Iterable<PendingIntent>,
            Throwable> {

        public DeepLinkCallback() { }

        /**
         * Opens the product page using the first of the built deep links.
         *
         * @param pdLink Deep links for landing product detail page
         */
        @Override
        public void onSuccess(final Iterable<PendingIntent> pdLink) {
            try {
                // Only the first deep link is used. An empty iterable makes next() throw, which
                // the catch below logs the same way as a cancelled PendingIntent.
                pdLink.iterator().next().send();
            } catch (Throwable throwable) {
                Log.e(CardsFragment.class, "PendingIntent to product link is no longer valid");
            }
        }

        /**
         * Notifies the calling object that an error has occurred.
         *
         * @param cause - the error that occurred
         */
        @Override
        public void onError(final Throwable cause) {
            Log.e(DeepLinkCallback.class, "Could not build the deep link intent");
            mCardsFragment.displayError(false /* isNetworkError */);
        }
    }

    protected class ProductDetailsCallback
            implements ResponseCallback<Map<String, FullProductDetails>, Throwable> {
        private final Object mMyToken;

        public ProductDetailsCallback(final Object myToken) {
            mMyToken = myToken;
        }

        /**
         * Notifies the calling object that a successful response has been received. For
         * CardsPresenter, this will update the detail view.
         *
         * @param result A map of both full and synthesized product details. If the map is not the
         *               same size as the set of match history items, we will need to adjust the
         *               match history items to only account for items that returned PDS data.
         */
        @Override
        public void onSuccess(final Map<String, FullProductDetails> result) {
            // A stale result is dropped without touching the list or the fragment.
            if (mLastToken != mMyToken) {
                return;
            }
            // Size alone decides whether pruning is needed: when the result has exactly as many
            // keys as the list has entries, no entry is checked against the map.
            if (mMatchHistoryList.size() != result.size()) {
                // This means that some data was not fetched by the PDS.
                List<ProductMatchHistoryEntry> entriesToRemove = new ArrayList<ProductMatchHistoryEntry>();
                for (ProductMatchHistoryEntry entry : mMatchHistoryList) {
                    if (!result.containsKey(entry.getProductMatch().getAsin())) {
                        entriesToRemove.add(entry);
                    }
                }
                // Entries whose ASIN has no details are removed so every row left in the list has
                // a matching entry in the result map.
                mMatchHistoryList.removeAll(entriesToRemove);
            }
            mCardsFragment.onInitializationComplete(result);
        }

        /**
         * Notifies the calling object that an error has occurred.
         *
         * @param cause - the error that occurred
         */
        @Override
        public void onError(final Throwable cause) {
            Log.e(ProductDetailsCallback.class, "Failed to get product details for in-app history");
            mCardsFragment.displayError(false /* isNetworkError */);
        }
    }

    protected class RefreshPlatformInfoCallback
            implements ResponseCallback<PlatformInfo, Throwable> {
        private final Object mMyToken;
        private final Configuration mConfig;

        public RefreshPlatformInfoCallback(final Object myToken,
                                           final Configuration config) {
            mMyToken = myToken;
            mConfig = config;
        }

        /**
         * Stores the refreshed platform information and then fetches the product information.
         *
         * @param result A refreshed set of platform information.
         */
        @Override
        public void onSuccess(final PlatformInfo result) {
            if (mLastToken != mMyToken) {
                return;
            }
            mPlatformInfo = result;
            // Continues with the refreshed platform info instead of the one captured when the
            // chain started.
            fetchProductDetails(mMyToken, mConfig, mPlatformInfo);
        }

        /**
         * Notifies the calling object that an error has occurred.
         *
         * @param cause - the error that occurred
         */
        @Override
        public void onError(final Throwable cause) {
            Log.e(RefreshPlatformInfoCallback.class, "Failed to refresh the platform information");
            mCardsFragment.displayError(false /* isNetworkError */);
        }
    }

    protected class InstallationIdentityCallback implements ResponseCallback<GetInstallationIdResponse, Throwable> {
        private final Object mMyToken;
        private final Configuration mConfig;
        private final PlatformInfo mPlatformInfo;

        public InstallationIdentityCallback(final Object myToken, final Configuration config,
                                            final PlatformInfo platformInfo) {
            mMyToken = myToken;
            mConfig = config;
            mPlatformInfo = platformInfo;
        }

        /**
         * Notifies the calling object that a successful response has been received. If need be,
         * this callback will refresh the platform info, otherwise, it will fetch the product
         * details.
         *
         * @param result - Response object that contains the installation identity.
         */
        @Override
        public void onSuccess(final GetInstallationIdResponse result) {
            if (mLastToken != mMyToken) {
                return;
            }
            mInstallId = result.getInstallationIdentity();
            // A stale platform info is refreshed first; RefreshPlatformInfoCallback then continues
            // to the product details fetch.
            if (result.getIsPlatformInfoStale()) {
                mRuntime.refresh(new RefreshPlatformInfoCallback(mMyToken, mConfig));
            } else {
                fetchProductDetails(mMyToken, mConfig, mPlatformInfo);
            }
        }

        /**
         * Notifies the calling object that an error has occurred.
         *
         * @param cause - the error that occurred
         */
        @Override
        public void onError(final Throwable cause) {
            Log.e(InstallationIdentityCallback.class, "Failed to get the Installation Identity");
            mCardsFragment.displayError(false /* isNetworkError */);
        }
    }

    protected class ConfigurationCallback
            implements ResponseCallback<Configuration, Throwable> {
        private final Object mMyToken;
        private final PlatformInfo mPlatformInfo;

        public ConfigurationCallback(final Object myToken, final PlatformInfo platformInfo) {
            mMyToken = myToken;
            mPlatformInfo = platformInfo;
        }

        /**
         * This callback sets up the identity services and requests the installation identity,
         * which in turn leads to the call to Product Details Service.
         *
         * @param result - the Configuration object that references the PDS information and shall be
         *               used to create all services.
         */
        @Override
        public void onSuccess(final Configuration result) {
            if (mLastToken != mMyToken) {
                return;
            }
            final Domain domain = Domain.getCurrent();
            // Kept for deepLinkToProduct, which builds the Dossier from it on a later click.
            mDossierConfig = result.getDossierConfiguration();
            MAPAccountManager mapAccountManager = domain.getOrRegister(MAPAccountManager.class,
                    new MAPAccountManagerProvider(mAppContext));
            TokenManagement tokenManagement = domain.getOrRegister(TokenManagement.class,
                    new TokenManagementProvider(mAppContext));
            // getOrRegister reuses an Identity already registered in the current Domain, so this
            // configuration's identity settings take effect only if none was registered before.
            Identity mIdentity = domain.getOrRegister(Identity.class, new IdentityProvider(
                    result.getIdentityConfiguration(), mMetricsHelperFactory,
                    mapAccountManager, tokenManagement, mAppContext));
            mIdentity.getInstallationId(mAppContext, mPlatformInfo,
                    new InstallationIdentityCallback(mMyToken, result, mPlatformInfo));
        }

        /**
         * Notifies the calling object that an error has occurred.
         *
         * @param cause - the error that occurred
         */
        @Override
        public void onError(final Throwable cause) {
            Log.e(ConfigurationCallback.class, "Failed to get the configuration");
            mCardsFragment.displayError(false /* isNetworkError */);
        }
    }

    protected class PlatformInfoCallback implements ResponseCallback<PlatformInfo, Throwable> {
        private final Object mMyToken;

        public PlatformInfoCallback(final Object myToken) {
            mMyToken = myToken;
        }

        /**
         * Notifies the calling object that a successful response has been received. This will also
         * notify the CardsFragment if there are no match history items to display, which ends
         * the call chain.
         *
         * @param result - A PlatformInfo object that has information about the device that is used
         *               when getting information on pricing.
         */
        @Override
        public void onSuccess(final PlatformInfo result) {
            // Stored before the token check, so even a superseded call overwrites mPlatformInfo;
            // the rest of the chain is still skipped.
            mPlatformInfo = result;
            if (mLastToken != mMyToken) {
                return;
            }
            // Copies the snapshot into a new ArrayList so deleteEntry and pruning can change the
            // displayed list without changing the stored history.
            mMatchHistoryList = new ArrayList<ProductMatchHistoryEntry>(
                    mHistoryFactory.getHistory(result.marketplaceLocale).snapshot());
            // An empty history ends the chain here: no configuration, identity or product detail
            // fetch is made.
            if (mMatchHistoryList.isEmpty()) {
                mCardsFragment.updateMatchHistory(true /* showNoHistoryText */);
            } else {
                mCardsFragment.showLoadingSpinner();
                mConfigurationSource.getConfiguration(new ConfigurationCallback(mMyToken, result));
            }

        }

        /**
         * Notifies the calling object that an error has occurred.
         *
         * @param cause - the error that occurred
         */
        @Override
        public void onError(final Throwable cause) {
            Log.e(PlatformInfoCallback.class, "Failed to get platform information");
            mCardsFragment.displayError(false /* isNetworkError */);
        }
    }
}
