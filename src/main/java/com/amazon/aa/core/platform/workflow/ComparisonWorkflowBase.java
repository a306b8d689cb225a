/*
 * Drives one product comparison as a fixed chain of asynchronous steps: origin check, scraper
 * fetch, content scrape, match lookup, deep-link building, cookie setup, customer attributes, view
 * building and display. Subclasses implement each step as an abstract method that reports to a
 * private inner callback. Each callback's success handler first checks for cancellation, then
 * decides whether to stop early, and otherwise calls the next step with a new callback that
 * carries forward the match and links later steps need. Early exits go through onWorkflowTerminate
 * and failures through onWorkflowError; both update the shared state guard and notify the
 * closure's termination callback. start must be called once, and before cancel.
 */
package com.amazon.aa.core.platform.workflow;

import android.os.Bundle;

import com.amazon.aa.core.common.code.StateGuard;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.interfaces.MatchViewContents;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.amazon.aa.core.concepts.workflow.WorkflowListType;
import com.amazon.aa.core.dossier.ProductMatchDeepLinks;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/**
 * Base class that is meant to reduce boilerplate in self-referencing OperationCallbacks since we
 * group them into this workflow.  It is meant to be the basic, low-level logic shared between
 * different workflows, as well as common state handling that is necessary.
 *
 * It is not meant to capture the specific details of implementation, so
 * behavioral or distinctness checks will be left to the derived types.
 *
 * Of particular note:
 *  - Only the final view building callback is synchronized on the State Guard; the other inner
 *    callbacks check the state guard without holding its lock.
 *  - Classes that utilize this base MUST make readonly resources immutable in order to avoid race
 *    conditions.
 */
public abstract class ComparisonWorkflowBase implements ComparisonWorkflow {
    /**
     * Supplies the handler and metric event that every callback constructor uses, plus the
     * termination callback that receives the final result.
     */
    private final ComparisonWorkflowClosure mWorkflowClosure;
    /**
     * Shared workflow state. Callbacks read it without locking, except the final view-building
     * step. cancel writes it without locking.
     */
    private final StateGuard<ComparisonWorkflowStates> mStateGuard;

    /**
     * Creates an instance of the class using the specified workflow closure.
     *
     * @param workflowClosure closure of objects needed to perform the workflow.
     */
    protected ComparisonWorkflowBase(ComparisonWorkflowClosure workflowClosure) {
        Preconditions.checkNotNull(workflowClosure);

        mWorkflowClosure = workflowClosure;
        mStateGuard = new StateGuard<>();
        // Starting in NOT_STARTED lets start's applyOnce(STARTED) reject a second call.
        mStateGuard.apply(ComparisonWorkflowStates.NOT_STARTED);
    }

    /**
     * Cancellation requests the cancellation of the current operation in flight.  Pending callbacks
     * terminate the workflow once they observe the cancelled state.
     *
     * Cancellation is NEVER guaranteed to succeed quickly or at all.
     *
     */
    @Override
    public void cancel() {
        // Only records the state; nothing is notified here. The next callback to run its
        // cancellation check ends the workflow with ContentChanged. Calling cancel before start
        // makes start throw.
        stateGuard().apply(ComparisonWorkflowStates.CANCELLED);
    }

    /**
     * Starts the workflow.  Once workflow is completed, then
     * user will be receive result via {@link ComparisonWorkflowTerminationCallback}.
     *
     * If the workflow has already been started once, this will throw.
     *
     */
    @Override
    public void start() {
        // Locking makes the deny-then-apply check atomic with respect to other code that
        // synchronizes on the guard, such as the final view-building step.
        synchronized (stateGuard()) {
            // Throws if the workflow was cancelled or if start has already been called.
            stateGuard()
                    .deny(ComparisonWorkflowStates.CANCELLED)
                    .applyOnce(ComparisonWorkflowStates.STARTED);
        }

        // Exceptions from the state checks above propagate to the caller. A synchronous throw from
        // the subclass's first step is instead reported through onWorkflowError.
        try {
            getIsOriginSupported(new GetIsOriginSupportedCallback());
        } catch (Throwable exception) {
            onWorkflowError(exception);
        }
    }

    protected StateGuard<ComparisonWorkflowStates> stateGuard() {
        return mStateGuard;
    }

    protected ComparisonWorkflowClosure workflowClosure() {
        return mWorkflowClosure;
    }

    /**
     * Records ERROR before notifying, so the state already reflects the failure when onError runs.
     */
    protected void onWorkflowError(Throwable exception) {
        stateGuard().apply(ComparisonWorkflowStates.ERROR);
        workflowClosure().getWorkflowTerminationCallback().onError(exception);
    }

    /**
     * Used for every non-error exit, including cancellation. An override must still reach this
     * body, or the COMPLETED state and onSuccess are skipped.
     */
    protected void onWorkflowTerminate(ComparisonWorkflowTerminationCode code) {
        stateGuard().apply(ComparisonWorkflowStates.COMPLETED);
        workflowClosure().getWorkflowTerminationCallback().onSuccess(code);
    }

    /**
     * Cancellation is reported as a success with ContentChanged, not as an error. Callers return
     * immediately when this yields true, so no further step starts.
     */
    private boolean terminateIfCanceled() {
        if (stateGuard().applied(ComparisonWorkflowStates.CANCELLED)) {
            onWorkflowTerminate(ComparisonWorkflowTerminationCode.ContentChanged);
            return true;
        }

        return false;
    }

    /**
     * Prefix for each callback's metric name, e.g. "<name>.IsOriginSupported".
     */
    protected abstract String workflowName();

    protected abstract void getIsOriginSupported(
            InstrumentingCallbackBase<WorkflowListType, Throwable> getIsOriginSupportedCallback);

    protected abstract void getScrapers(InstrumentingCallbackBase<ScraperSpec, Throwable> fetchScrapersCallback);

    protected abstract void getScrapedContent(
            ScraperSpec scraperSpec,
            InstrumentingCallbackBase<ScrapedContent, Throwable> scrapeContentCallback
    );

    protected abstract void getMatches(
            ScrapedContent scrapedContent,
            InstrumentingCallbackBase<Optional<ProductMatch>, Throwable> matchContentCallback
    );

    protected abstract void buildDeepLinks(
            ProductMatch match,
            InstrumentingCallbackBase<ProductMatchDeepLinks, Throwable> buildDeepLinkCallback
    );

    protected abstract void setupCookies(
            InstrumentingCallbackBase<Bundle, Throwable> setupCookiesCallback
    );

    protected abstract void getCustomerAttributes(
            boolean hasSuccessfulCookies,
            InstrumentingCallbackBase<CustomerAttributes, Throwable> customerAttributesCallback
    );

    protected abstract void buildViewContent(
            ProductMatch match,
            ProductMatchDeepLinks links,
            CustomerAttributes attributes,
            InstrumentingCallbackBase<MatchViewContents, Throwable> buildProductViewCallback
    );

    protected abstract void displayMatches(ProductMatch match, MatchViewContents matchViewContents);

    /**
     * First link of the chain, created by start; its success handler starts the scraper fetch.
     */
    private class GetIsOriginSupportedCallback extends InstrumentingCallbackBase<WorkflowListType, Throwable> {

        public GetIsOriginSupportedCallback() {
            super(workflowClosure().getHandler(), workflowClosure().getMetricEvent(), workflowName() + ".IsOriginSupported");
        }

        @Override
        protected void handleInstrumentedSuccess(WorkflowListType listType) {
            try {
                if (terminateIfCanceled()) {
                    return;
                }

                // Both UNSUPPORTED and GREYLIST stop the workflow with UnsupportedOrigin; any
                // other list type continues.
                if (listType == WorkflowListType.UNSUPPORTED || listType == WorkflowListType.GREYLIST) {
                    onWorkflowTerminate(ComparisonWorkflowTerminationCode.UnsupportedOrigin);
                    return;
                }

                getScrapers(new ScrapersCallback());
            } catch (Throwable exception) {
                onWorkflowError(exception);
            }
        }

        @Override
        protected void handleInstrumentedError(Throwable exception) {
            Log.e(
                    GetIsOriginSupportedCallback.class, "Error checking is origin supported", exception
            );
            onWorkflowError(exception);
        }
    }

    private class ScrapersCallback extends InstrumentingCallbackBase<ScraperSpec, Throwable> {
        public ScrapersCallback() {
            super(workflowClosure().getHandler(), workflowClosure().getMetricEvent(), workflowName() + ".FetchScrapers");
        }

        @Override
        protected void handleInstrumentedSuccess(ScraperSpec scraperSpec) {
            try {
                if (terminateIfCanceled()) {
                    return;
                }

                // A spec whose iterator yields nothing ends the workflow with NoScrapersAvailable.
                // A null spec throws here and is reported as an error by the catch below.
                if (!scraperSpec.iterator().hasNext()) {
                    onWorkflowTerminate(ComparisonWorkflowTerminationCode.NoScrapersAvailable);
                    return;
                }

                getScrapedContent(scraperSpec, new GetScrapedContentCallback());
            } catch (Throwable exception) {
                onWorkflowError(exception);
            }
        }

        @Override
        protected void handleInstrumentedError(Throwable exception) {
            Log.e(ScrapersCallback.class, "Error fetching scrapers", exception);
            onWorkflowError(exception);
        }
    }

    private class GetScrapedContentCallback extends InstrumentingCallbackBase<ScrapedContent, Throwable> {
        public GetScrapedContentCallback() {
            super(workflowClosure().getHandler(), workflowClosure().getMetricEvent(), workflowName() + ".ScrapeContent");
        }

        @Override
        protected void handleInstrumentedSuccess(ScrapedContent content) {
            try {
                if (terminateIfCanceled()) {
                    return;
                }

                // Empty scraped content ends the workflow with NoScrapedContent instead of asking
                // for matches.
                if (!content.iterator().hasNext()) {
                    onWorkflowTerminate(ComparisonWorkflowTerminationCode.NoScrapedContent);
                    return;
                }

                getMatches(content, new MatchCallback());
            } catch (Throwable exception) {
                onWorkflowError(exception);
            }
        }

        @Override
        protected void handleInstrumentedError(Throwable exception) {
            Log.e(ScrapersCallback.class, "Error fetching scrapers", exception);
            onWorkflowError(exception);
        }
    }

    private class MatchCallback extends InstrumentingCallbackBase<Optional<ProductMatch>, Throwable> {
        public MatchCallback() {
            super(workflowClosure().getHandler(), workflowClosure().getMetricEvent(), workflowName() + ".MatchContent");
        }

        @Override
        protected void handleInstrumentedSuccess(Optional<ProductMatch> match) {
            try {
                if (terminateIfCanceled()) {
                    return;
                }

                // An absent Optional means no match was found, which is a normal termination
                // rather than an error.
                if (!match.isPresent()) {
                    onWorkflowTerminate(ComparisonWorkflowTerminationCode.MatchNotFound);
                    return;
                }

                // The match is stored in the next callback because buildDeepLinks reports only the
                // links; later steps need both.
                buildDeepLinks(match.get(), new DeepLinkBuiltCallback(match.get()));
            } catch (Throwable exception) {
                onWorkflowError(exception);
            }
        }

        @Override
        protected void handleInstrumentedError(Throwable exception) {
            Log.e(MatchCallback.class, "Error finding product match", exception);
            onWorkflowError(exception);
        }
    }

    private class DeepLinkBuiltCallback extends InstrumentingCallbackBase<ProductMatchDeepLinks, Throwable> {

        private final ProductMatch mMatch;

        public DeepLinkBuiltCallback(ProductMatch match) {
            super(workflowClosure().getHandler(), workflowClosure().getMetricEvent(), workflowName() + ".BuildProductLink");
            mMatch = match;
        }

        @Override
        protected void handleInstrumentedSuccess(ProductMatchDeepLinks links) {
            try {
                if (terminateIfCanceled()) {
                    return;
                }

                // Links and match travel together from here to the view-building step.
                setupCookies(new SetupCookiesCallback(links, mMatch));
            } catch (Throwable exception) {
                onWorkflowError(exception);
            }
        }

        @Override
        protected void handleInstrumentedError(Throwable exception) {
            Log.e(DeepLinkBuiltCallback.class, "Error building product deep link", exception);
            onWorkflowError(exception);
        }
    }

    private class SetupCookiesCallback extends InstrumentingCallbackBase<Bundle, Throwable> {

        private final ProductMatchDeepLinks mMatchDeepLinks;
        private final ProductMatch mMatch;

        public SetupCookiesCallback(ProductMatchDeepLinks matchDeepLinks, ProductMatch match) {
            super(workflowClosure().getHandler(), workflowClosure().getMetricEvent(), workflowName() + ".SetupCookies");
            mMatchDeepLinks = matchDeepLinks;
            mMatch = match;
        }

        @Override
        protected void handleInstrumentedSuccess(Bundle bundle) {
            try {
                if (terminateIfCanceled()) {
                    return;
                }
                // A null bundle is not an error; it only passes hasSuccessfulCookies = false to
                // the attributes step.
                getCustomerAttributes(bundle != null, new CustomerAttributesCallback(mMatchDeepLinks, mMatch));
            } catch (Throwable exception) {
                onWorkflowError(exception);
            }
        }

        @Override
        protected void handleInstrumentedError(Throwable exception) {
            Log.e(SetupCookiesCallback.class, "Error setup cookies", exception);
            onWorkflowError(exception);
        }
    }

    private class CustomerAttributesCallback extends InstrumentingCallbackBase<CustomerAttributes, Throwable> {

        private final ProductMatchDeepLinks mMatchDeepLinks;
        private final ProductMatch mMatch;

        public CustomerAttributesCallback(ProductMatchDeepLinks matchDeepLinks, ProductMatch match) {
            super(workflowClosure().getHandler(), workflowClosure().getMetricEvent(), workflowName() + ".CustomerAttributes");
            mMatchDeepLinks = matchDeepLinks;
            mMatch = match;
        }

        @Override
        protected void handleInstrumentedSuccess(CustomerAttributes customerAttributes) {
            try {
                if (terminateIfCanceled()) {
                    return;
                }

                // Unlike a null bundle or null view contents, null attributes are treated as a
                // workflow error.
                if (customerAttributes == null) {
                    IllegalArgumentException exception = new IllegalArgumentException("CustomerAttributes.onGetCustomerAttributesSuccess: CustomerAttributes can not be null.");
                    onWorkflowError(exception);
                } else {
                    buildViewContent(mMatch, mMatchDeepLinks, customerAttributes, new ProductViewsBuiltCallback(mMatch));
                }
            } catch (Throwable exception) {
                onWorkflowError(exception);
            }
        }

        @Override
        protected void handleInstrumentedError(Throwable exception) {
            Log.e(CustomerAttributesCallback.class, "Error fetching customer attributes", exception);
            onWorkflowError(exception);
        }
    }

    private class ProductViewsBuiltCallback extends InstrumentingCallbackBase<MatchViewContents, Throwable> {

        private final ProductMatch mMatch;

        public ProductViewsBuiltCallback(ProductMatch match) {
            super(
                    workflowClosure().getHandler(),
                    workflowClosure().getMetricEvent(),
                    workflowName() + ".BuildViewContent");
            mMatch = match;
        }

        @Override
        protected void handleInstrumentedSuccess(MatchViewContents matchViewContents) {
            try {
                // This is the only step that holds the guard's lock, across the cancel check, the
                // null check and displayMatches. Because cancel does not lock, this does not hold
                // off a concurrent cancel.
                synchronized (stateGuard()) {
                    if (terminateIfCanceled()) {
                        return;
                    }

                    // Null contents end the workflow as a success with OfferNotFound, not as an
                    // error.
                    if (matchViewContents == null) {
                        Log.w(ProductViewsBuiltCallback.class, "Terminating the comparison workflow because no offers were found for the product match");
                        onWorkflowTerminate(ComparisonWorkflowTerminationCode.OfferNotFound);
                        return;
                    }

                    // The base records no COMPLETED state on this path, so whatever displayMatches
                    // does is the last step of a successful run.
                    displayMatches(mMatch, matchViewContents);
                }
            } catch (Throwable exception) {
                // An exception thrown inside the synchronized block releases the lock before it is
                // reported here.
                onWorkflowError(exception);
            }
        }

        @Override
        protected void handleInstrumentedError(Throwable exception) {
            Log.e(ProductViewsBuiltCallback.class, "Error building match view", exception);
            onWorkflowError(exception);
        }
    }
}
