package com.amazon.aa.core.platform.workflow;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.History;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.interfaces.MatchNotifier;
import com.amazon.aa.core.concepts.interfaces.PCompProvider;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.rscomp.RSCompConfiguration;
import com.amazon.aa.core.concepts.supporteddomains.SupportedDomainsConfiguration;
import com.amazon.aa.core.match.contents.builder.MatchViewContentsBuilderWrapper;
import com.amazon.aa.core.platform.workflow.provider.SupportedTitleRulesStore;
import com.amazon.aa.core.settings.manager.PermissionsManager;
import com.amazon.aa.core.settings.notification.SettingsNotificationManager;
import com.amazon.aa.core.wishlist.HTTPCookiesSetupHelper;
import com.amazon.client.metrics.MetricEvent;
import com.google.common.base.Preconditions;

import java.util.Locale;

/**
 * This class provides a mechanism with which we can instrument the behavior of comparison workflow
 * for url's that match known domains.  This is useful in the event that we find out something about
 * the behavior of the workflow that manifests through URL.  We don't necessarily
 * want this counter code filling up the main comp workflow or crossing into behavior categories we shouldn't
 * be crossing into.
 *
 * This is meant to sit on top of ProductComparisonWorkflow, to CAPTURE AND REACT to data we would NOTICE.  This
 * implementation is not meant to change how the workflow behaves - it may do it under special circumstances,
 * but if you find yourself putting logic in here and conditionalizing it based off what you want the workflow
 * to do, then that logic should go into the WORKFLOW, not OBSERVE it.
 */
public class InstrumentedProductComparisonWorkflow extends ProductComparisonWorkflow {

    private final SupportedDomainsConfiguration mSupportedDomainsConfiguration;

    /**
     * Creates an instance of the class using the specified objects.
     *
     * @param identity                          object for getting user identity.
     * @param pCompProvider                     object that invokes preferred comparison server
     *                                          side apis.
     * @param dossier                           the dossier used by the workflow.
     * @param matchViewContentsBuilderWrapper   object that builds product views.
     * @param matchNotifier                     object that manages notifications for scrape results.
     * @param productMatchHistory               object that manages persisted product matches.
     * @param supportedDomainsConfiguration     object that provides supported domains configuration
     * @param workflowClosure                   closure of objects needed to perform the workflow.
     * @param titleRulesStore                   {@link com.amazon.aa.core.platform.workflow.provider.SupportedTitleRulesStore} object with which the workflow can check if specific title rules are supported/unsupported
     * @param settingsNotificationManager       Object that provides the platform specific setting update notification.
     * @param timeFetcher                       provides the current time.
     * @param permissionsManager                keeps track of user permissions.
     */
    public InstrumentedProductComparisonWorkflow(
            Identity identity,
            PCompProvider pCompProvider,
            Dossier dossier,
            MatchViewContentsBuilderWrapper matchViewContentsBuilderWrapper,
            MatchNotifier matchNotifier,
            History<ProductMatchHistoryEntry> productMatchHistory,
            RSCompConfiguration rsCompConfiguration,
            SupportedDomainsConfiguration supportedDomainsConfiguration,
            ComparisonWorkflowClosure workflowClosure,
            SupportedTitleRulesStore titleRulesStore,
            SettingsNotificationManager settingsNotificationManager,
            TimeFetcher timeFetcher,
            HTTPCookiesSetupHelper httpCookiesSetupHelper,
            PermissionsManager permissionsManager) {
        super(
                identity,
                pCompProvider,
                dossier,
                matchViewContentsBuilderWrapper,
                matchNotifier,
                productMatchHistory,
                workflowClosure,
                rsCompConfiguration,
                titleRulesStore,
                settingsNotificationManager,
                timeFetcher,
                httpCookiesSetupHelper,
                permissionsManager);

        mSupportedDomainsConfiguration = Preconditions.checkNotNull(supportedDomainsConfiguration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onWorkflowTerminate(ComparisonWorkflowTerminationCode code) {
        ContextualInput contextualInput = workflowClosure().getContextualInput();
        // getHost() can be null for a URI with no host; TextUtils.isEmpty covers both null and
        // empty, so such origins are not counted.
        String host = Uri.parse(contextualInput.getOriginUri()).getHost();

        if (!TextUtils.isEmpty(host) && mSupportedDomainsConfiguration.getInstrumentedDomains().contains(host)) {
            // Now that we know we want to instrument this URL, record an event for the entry source, with the domain.
            MetricEvent metricEvent = workflowClosure().getMetricEvent();
            // Every input source gets a counter for this host: 1 for the source that was used and
            // 0 for the others. This lets each source's share be computed, for example 1 of 3
            // sources counted and 2 recorded as 0.
            for (InputSource originSource : InputSource.values()) {
                if (originSource.equals(contextualInput.getInputSource())) {
                    // Locale.US keeps the counter names stable whatever the device locale is.
                    metricEvent.incrementCounter(String.format(Locale.US, "ComparisonWorkflow.UriSource.%s.%s", originSource.name(), host), 1.0);
                } else {
                    metricEvent.addCounter(String.format(Locale.US, "ComparisonWorkflow.UriSource.%s.%s", originSource.name(), host), 0.0);
                }
            }
        }

        super.onWorkflowTerminate(code);
    }
}
