/*
 * Collects which funnel levels a single comparison workflow reaches and reports them once the
 * workflow ends, in two parallel forms. The newer contextual funnel adds levels to
 * mContextualFunnelLevelSet from the on* callbacks while filling mPCompWorkflowEventBuilder with
 * per-stage detail. onContextualFunnelCompleted then turns that set into counter increments on
 * mMetricEvent and into a data bus event. The deprecated funnel keeps (input source, stage) pairs
 * in mEventSet and turns them into counters on mDeprecatedMetricEvent in
 * onDeprecatedFunnelCompleted. Each funnel has its own lock and state guard, and the constructor
 * seeds every counter name with zero before any callback runs.
 */
package com.amazon.aa.core.platform.workflow;

import shared.util.text.builder.DomainLookup;

import android.content.Context;

import com.amazon.aa.core.common.code.StateGuard;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;
import com.amazon.aa.core.databus.DataBusClient;
import com.amazon.aa.core.databus.builder.PCompWorkflowEventBuilder;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.databus.event.client.DataBusClientEvent;
import com.amazon.aa.core.databus.event.client.pcomp.FunnelMetrics;
import com.amazon.aa.core.databus.event.client.pcomp.MatchContext;
import com.amazon.aa.core.databus.event.client.pcomp.MatchResult;
import com.amazon.aa.core.databus.event.client.pcomp.NotificationData;
import com.amazon.aa.core.databus.event.client.pcomp.PriceInfo;
import com.amazon.aa.core.databus.event.client.pcomp.PriceType;
import com.amazon.aa.core.databus.event.client.pcomp.ScraperSpecificationData;
import com.amazon.aa.core.databus.event.client.pcomp.WorkflowType;
import com.amazon.aa.core.databus.event.service.ExternalApplicationInfoFactory;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.platform.workflow.FunnelMetricsNameHelper;
import com.amazon.aa.productcompass.ui.data.model.MobileResponse;
import com.amazon.aa.productcompass.ui.data.model.common.Price;
import com.amazon.aa.productcompass.ui.data.model.product.PriceHistory;
import com.amazon.aa.productcompass.ui.data.model.product.Product;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * This class collects and reports funnel stage information during a workflow.
 * For some information it also reports data to databus, such as the FunnelReport event.
 */
public class FunnelReport {

    /**
     * The metric event we report to for the deprecated funnel.
     */
    @Nonnull
    public final MetricEvent mDeprecatedMetricEvent;

    /**
     * The metric event we report to.
     */
    @Nonnull
    public final MetricEvent mMetricEvent;

    /**
     * The deprecated set of events we are recording.
     * @deprecated
     */
    @Deprecated
    @Nonnull
    public final Set<WorkflowEvent> mEventSet;

    /**
     * The set of events we are recording.
     */
    @Nonnull
    public final Set<ContextualFunnelLevel> mContextualFunnelLevelSet;

    /**
     * @deprecated
     * The state guard including MetricRecorderStates.STARTED.
     */
    @Deprecated
    public final StateGuard<MetricRecorderStates> mStateGuard;

    /**
     * The state guard including MetricRecorderStates.STARTED.
     */
    @Nonnull
    public final StateGuard<MetricRecorderStates> mContextualFunnelEventStateGuard;

    /**
     * Guards against concurrent access to #mEventSet.
     * @deprecated
     */
    @Deprecated
    public final Object mGuard = new Object();

    /**
     * Guards against concurrent access to #mContextualFunnelLevelSet.
     */
    @Nonnull
    public final Object mContextualFunnelGuard = new Object();

    /**
     * The version of this funnel report.
     */
    @Nonnull
    public final String mVersion;

    /**
     * Application context.
     */
    @Nonnull
    public final Context mContext;

    /**
     * Metrics helper to record the events.
     */
    @Nonnull
    public final AnonymousMetricsHelper mAnonymousMetricHelper;

    /**
     * Shared event builder that the constructor seeds with the fixed fields. The stage callbacks
     * add detail to it, and onContextualFunnelCompleted builds it into the data bus event.
     */
    @Nonnull
    public final PCompWorkflowEventBuilder mPCompWorkflowEventBuilder;

    /**
     * Receives the built funnel event, only from onContextualFunnelCompleted and only when at
     * least one level was reached.
     */
    @Nonnull
    public final DataBusClient mDataBusClient;

    // Timing metadata.
    @Nonnull
    public final SystemTimeFetcher mSystemTimeFetcher;

    // Contextual information about the input.
    public final PreWorkflowInfo mPreWorkflowInfo;

    /**
     * All dependencies are injected, so a test can supply its own clock, data bus client and
     * builder. FunnelReportFactory wires the production ones.
     */
    public FunnelReport(
            @Nonnull final Context context,
            @Nonnull final AnonymousMetricsHelper anonymousMetricsHelper,
            @Nonnull final PreWorkflowInfo preWorkflowInfo,
            @Nonnull final PCompWorkflowEventBuilder pCompWorkflowEventBuilder,
            @Nonnull final ExternalApplicationInfoFactory sourceAppManager,
            @Nonnull final DataBusClient dataBusClient,
            @Nonnull final SystemTimeFetcher systemTimeFetcher) {
        // Dereferencing preWorkflowInfo here also makes a null argument fail before any other
        // check. A null or empty workflowId throws IllegalArgumentException, because the id is
        // copied into the data bus event below.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(preWorkflowInfo.workflowId));

        Objects.requireNonNull(context);
        mContext = context;
        Objects.requireNonNull(anonymousMetricsHelper);
        mAnonymousMetricHelper = anonymousMetricsHelper;

        mPreWorkflowInfo = preWorkflowInfo;
        Objects.requireNonNull(pCompWorkflowEventBuilder);
        mPCompWorkflowEventBuilder = pCompWorkflowEventBuilder;
        Objects.requireNonNull(dataBusClient);
        mDataBusClient = dataBusClient;
        Objects.requireNonNull(systemTimeFetcher);
        mSystemTimeFetcher = systemTimeFetcher;

        // Two separate metric events, one per funnel, so each completion method records only its
        // own counters.
        mDeprecatedMetricEvent = mAnonymousMetricHelper.newAnonymousMetricEvent(mContext, "Workflow");
        mMetricEvent = mAnonymousMetricHelper.newAnonymousMetricEvent(mContext, "FunnelReport");
        mEventSet = new HashSet<>();
        mContextualFunnelLevelSet = new HashSet<>();
        mStateGuard = new StateGuard<>();
        // Both guards start in STARTED so that the later applyOnce calls with COMPLETED have a
        // state to move from.
        mStateGuard.apply(new MetricRecorderStates[]{MetricRecorderStates.STARTED});
        mContextualFunnelEventStateGuard = new StateGuard<>();
        mContextualFunnelEventStateGuard.apply(new MetricRecorderStates[]{MetricRecorderStates.STARTED});
        mVersion = "2.0";

        // Set the initial values to 0.
        for (final InputSource inputSource : InputSource.values()) {
            // Seeds one zero counter per input source, stage and status. For example, 2 sources, 5
            // stages and 3 statuses give 30 names. Each name appends the version, source, stage
            // and status, dot-separated, after the "Workflow." prefix, matching the names that
            // onDeprecatedFunnelCompleted later increments.
            for (final ProductFunnelStage stage : ProductFunnelStage.values()) {
                for (final ComparisonWorkflowStatus status : ComparisonWorkflowStatus.values()) {
                    mDeprecatedMetricEvent.addCounter(DomainLookup.stringBuilder("Workflow.").append(mVersion).append(".").append(
                            inputSource).append(".").append(stage).append(".").append(status).toString(), 0.0);
                }
            }
        }

        // Set the initial values for contextual funnel related counters.
        for (final ContextualFunnelLevel level : ContextualFunnelLevel.values()) {
            // Generic counters carry no source or app dimension. They pair with the second
            // increment in onContextualFunnelCompleted.
            for (final ComparisonWorkflowStatus status : ComparisonWorkflowStatus.values()) {
                mMetricEvent.addCounter(FunnelMetricsNameHelper.buildGenericCounterName(level.toString(), status), 0.0);
            }
        }

        // Set the source-app dependent counters.
        for (final String inApplicationSourceAppName : mPreWorkflowInfo.allSourceAppNames) {
            // Seeds one counter per known source app × input source × level × status. The
            // completion only increments the names for the actual mPreWorkflowInfo.sourceApp and
            // input source.
            for (final InputSource inputSource : InputSource.values()) {
                for (final ContextualFunnelLevel level : ContextualFunnelLevel.values()) {
                    for (final ComparisonWorkflowStatus status : ComparisonWorkflowStatus.values()) {
                        mMetricEvent.addCounter(FunnelMetricsNameHelper.buildCounterName(
                                level.toString(),
                                status,
                                inputSource,
                                inApplicationSourceAppName), 0.0);
                    }
                }
            }
        }

        // Initialize event builder with prerequisite fields.
        final long workflowStartTime = mSystemTimeFetcher.getTimeMillis();
        // The start time is read once and used for both the client timestamp and the start time.
        // Timers and counters start empty so the event has them set even if nothing fills them.
        // Type and features default to PCOMP/PComp until onMatchSuccess supplies its own.
        pCompWorkflowEventBuilder
                .withClientTimestamp(new Date(workflowStartTime))
                .withFeatures(ImmutableList.of(Feature.PComp))
                .withEventType(EventType.FUNNEL)
                .withEventExternalLocation(mPreWorkflowInfo.contextualInput.originUri)
                .withStartTime(workflowStartTime)
                .withWorkflowId(preWorkflowInfo.workflowId)
                .withWorkFlowType(WorkflowType.PCOMP)
                // Initialize the fields that get filled out later.
                .withTimers(ImmutableMap.of())
                .withCounters(ImmutableBiMap.of())
                .withPCompClientVersion("2");
        // sourceAppManager is used only here and not kept. It is checked after the counters are
        // seeded, so a null value still fails the constructor.
        Objects.requireNonNull(sourceAppManager);
        pCompWorkflowEventBuilder.withExternalApplicationInfo(
                sourceAppManager.createExternalApplicationInfo(mPreWorkflowInfo.contextualInput));
    }

    /**
     * @deprecated
     * Record the intermediate stages of the contextual funnel.
     */
    @Deprecated
    public void onDeprecatedEvent(@Nonnull final ProductFunnelStage stage) {
        // The same lock is taken in onDeprecatedFunnelCompleted, so adds cannot interleave with
        // its iteration over the set.
        synchronized (mGuard) {
            // WorkflowEvent's equals and hashCode make a repeated stage for the same input source
            // collapse into one entry, so that stage is counted once at completion.
            mEventSet.add(new WorkflowEvent(mPreWorkflowInfo.contextualInput.inputSource, stage));
        }
    }

    /**
     * Record funnel completion.
     */
    public void onContextualFunnelCompleted(@Nonnull final ComparisonWorkflowStatus comparisonWorkflowStatus,
                                            @Nonnull final ComparisonWorkflowTerminationCode comparisonWorkflowTerminationCode) {
        // Moves the contextual guard to COMPLETED before anything is recorded. This guard is
        // independent of the deprecated one.
        mContextualFunnelEventStateGuard.applyOnce(new MetricRecorderStates[]{MetricRecorderStates.COMPLETED});

        // Every on* stage callback locks the same object, so no level can be added while this loop
        // iterates the HashSet.
        synchronized (mContextualFunnelGuard) {
            // HashSet iteration order is unspecified, so this list follows the set's order rather
            // than the funnel's order.
            final List<FunnelMetrics> funnelMetricList = new ArrayList<>();
            for (final ContextualFunnelLevel stage : mContextualFunnelLevelSet) {
                // Each reached level is counted twice, under its source-app and input-source
                // specific name and under the generic name. A level reached several times is still
                // counted once because it is held in a set.
                mMetricEvent.incrementCounter(
                        FunnelMetricsNameHelper.buildCounterName(stage.toString(),
                                comparisonWorkflowStatus,
                                mPreWorkflowInfo.contextualInput.inputSource,
                                mPreWorkflowInfo.sourceApp), 1.0);
                mMetricEvent.incrementCounter(
                        FunnelMetricsNameHelper.buildGenericCounterName(stage.toString(), comparisonWorkflowStatus), 1.0);
                // Populates the FunnelReport event sector.
                switch (stage) {
                    case SupportedDomainHit:
                        funnelMetricList.add(FunnelMetrics.SUPPORTED_DOMAIN_HIT);
                        break;
                    case SupportedPageTypeSuccess:
                        funnelMetricList.add(FunnelMetrics.SUPPORTED_PAGE_TYPE_SUCCESS);
                        break;
                    case AsinFound:
                        funnelMetricList.add(FunnelMetrics.ASIN_FOUND);
                        break;
                    case ProductDetailSuccess:
                        funnelMetricList.add(FunnelMetrics.PRODUCT_DETAIL_SUCCESS);
                        break;
                    case ScrapeSuccess:
                        funnelMetricList.add(FunnelMetrics.SCRAPE_SUCCESS);
                        break;
                    case OfferShown:
                        funnelMetricList.add(FunnelMetrics.OFFER_SHOWN);
                        break;
                    default:
                        break;
                }
            }

            // End time is read only here, so the event's start and end bracket the construction of
            // this report and its completion.
            mPCompWorkflowEventBuilder.withFunnelMetrics(funnelMetricList);
            mPCompWorkflowEventBuilder.withWorkflowTerminationMessage(comparisonWorkflowTerminationCode.toString());

            final long workflowEndTime = mSystemTimeFetcher.getTimeMillis();
            mPCompWorkflowEventBuilder.withEndTime(workflowEndTime);

            // The counter event is recorded even when no level was reached, which keeps the seeded
            // zero counters reported.
            mAnonymousMetricHelper.recordAnonymousMetricEvent(mContext, mMetricEvent);
            // The data bus event is sent only when at least one mapped level was reached. For
            // example, a workflow whose only callback was onMatchSuccess sends ASIN_FOUND and
            // PRODUCT_DETAIL_SUCCESS, while one that reached no level sends nothing.
            if (!funnelMetricList.isEmpty()) {
                @Nonnull
                final DataBusClientEvent funnelReportEvent = mPCompWorkflowEventBuilder.build();
                mDataBusClient.reportEvent(funnelReportEvent);
            }
        }
    }

    /**
     * Record the completion of a funnel.
     * @deprecated
     */
    @Deprecated
    public void onDeprecatedFunnelCompleted(@Nonnull final ComparisonWorkflowStatus status) {
        // Uses the deprecated guard only, so either funnel can be completed without affecting the
        // other.
        mStateGuard.applyOnce(new MetricRecorderStates[]{MetricRecorderStates.COMPLETED});
        synchronized (mGuard) {
            // Each distinct (input source, stage) pair increments the counter of the same name
            // that the constructor seeded. For example, source S and stage P with status X
            // increment "Workflow.2.0.S.P.X".
            for (final WorkflowEvent event : mEventSet) {
                mDeprecatedMetricEvent.incrementCounter(
                        "Workflow." + mVersion + "." + event.mInputSource + "." + event.mStage + "."
                                + status, 1.0);
            }

            // Recorded inside the lock, so the increments and the recording see the same set.
            mAnonymousMetricHelper.recordAnonymousMetricEvent(mContext, mDeprecatedMetricEvent);
        }
    }

    /**
     * Besides marking OfferShown, this fixes the event's notification data to the constant pair
     * "Fab", "Native".
     */
    public void onOfferShown() {
        synchronized (mContextualFunnelGuard) {
            // add to counter set
            mContextualFunnelLevelSet.add(ContextualFunnelLevel.OfferShown);

            //Populates the notification data event sector
            final NotificationData notificationData = new NotificationData("Fab", "Native");
            mPCompWorkflowEventBuilder.withNotificationData(notificationData);
        }
    }

    /**
     * Only marks the level. The scraped detail itself is added in onSupportedPageType.
     */
    public void onScrapeSuccess() {
        synchronized (mContextualFunnelGuard) {
            mContextualFunnelLevelSet.add(ContextualFunnelLevel.ScrapeSuccess);
        }
    }

    /**
     * Only marks the level, which maps to SUPPORTED_DOMAIN_HIT at completion.
     */
    public void onSupportedDomainHit() {
        synchronized (mContextualFunnelGuard) {
            mContextualFunnelLevelSet.add(ContextualFunnelLevel.SupportedDomainHit);
        }
    }

    /**
     * Marks SupportedPageTypeSuccess and converts each scraped content unit into its own
     * ScraperSpecificationData. Each one holds a single-element list of its data bus
     * ScrapedContent.
     */
    public void onSupportedPageType(@Nonnull final ScrapedContent scrapedContentsList) {
        synchronized (mContextualFunnelGuard) {
            mContextualFunnelLevelSet.add(ContextualFunnelLevel.SupportedPageTypeSuccess);

            // Destination list of scraper specification data we add to the event object
            final List<ScraperSpecificationData> scraperSpecificationDataList = new ArrayList<>();
            // Ids are 1-based and assigned in iteration order. For example, three units get the
            // ids "1", "2" and "3".
            int scrapedContentId = 1;

            for (final ScrapedContent.ContentUnit contentUnit : scrapedContentsList) {
                // We need scrapedContent data
                final com.amazon.aa.core.databus.event.client.pcomp.ScrapedContent scrapedContent = new com.amazon.aa.core.databus.event.client.pcomp.ScrapedContent(
                        contentUnit.mContentType,
                        contentUnit.mData,
                        String.valueOf(scrapedContentId),
                        ImmutableMap.of());

                // Scraper specification data associated with current scraped content
                final ScraperSpecificationData scraperSpecificationData = new ScraperSpecificationData(
                        contentUnit.mScraper.spec.mScraperSource,
                        contentUnit.mScraper.spec.mScraperType,
                        contentUnit.mScraper.spec.mAttributeSource,
                        contentUnit.mScraper.spec.mPattern,
                        contentUnit.mScraper.spec.mScraperSignature,
                        ImmutableList.of(scrapedContent));

                scraperSpecificationDataList.add(scraperSpecificationData);
                scrapedContentId = scrapedContentId + 1;
            }
            mPCompWorkflowEventBuilder.withScraperSpecificationData(scraperSpecificationDataList);
        }
    }

    /**
     * Reaching a match marks both AsinFound and ProductDetailSuccess at once. It also attaches a
     * single match context built from the mobile response.
     */
    public void onMatchSuccess(
            final WorkflowInfo workflowInfo,
            final MobileResponse mobileResponse) {
        synchronized (mContextualFunnelGuard) {
            mContextualFunnelLevelSet.add(ContextualFunnelLevel.AsinFound);
            mContextualFunnelLevelSet.add(ContextualFunnelLevel.ProductDetailSuccess);

            final ImmutableList<MatchResult> matchResultList = getMatchResultList(mobileResponse);
            final ImmutableMap<String, String> extraData = getExtraData(mobileResponse);

            // The context uses fixed values: "Match", "mobile", 0, a single "1" id, and the
            // derived results and extra data.
            final MatchContext matchContext = new MatchContext(
                    "Match",
                    "mobile",
                    0L,
                    ImmutableList.of("1"),
                    matchResultList,
                    extraData);
            // Calls withWorkFlowType and withFeatures again, this time with workflowInfo's values,
            // after the constructor's PCOMP/PComp defaults.
            mPCompWorkflowEventBuilder.withMatchContext(ImmutableList.of(matchContext))
                    .withWorkFlowType(workflowInfo.workflowType)
                    .withFeatures(workflowInfo.featureList);
        }
    }

    /**
     * This method creates a match result list from the mobile response.
     */
    @Nonnull
    private static ImmutableList<MatchResult> getMatchResultList(@Nonnull final MobileResponse mobileResponse) {
        // Builds one MatchResult per product in response order, each with time 0 and a single
        // "Mobile" notification type.
        final ImmutableList.Builder<MatchResult> matchResultList = ImmutableList.builder();
        // An RSComp workflow is reported as RSComp, all others as PComp.
        final String comparisonType = mobileResponse.getWorkflowType()
                == com.amazon.aa.productcompass.ui.data.model.common.WorkflowType.RSComp
                ? "RSCompPrimaryProduct" : "PCompPrimaryProduct";
        final String notificationType = "Mobile";

        for (Product result : mobileResponse.getProducts()) {
            PriceInfo priceInfo = null;
            final Price price = result.getBuyingPrice();
            // Picks the price form in a fixed order. An exact value wins even if bounds exist.
            // Otherwise both bounds are needed for a range. For example, value null with bounds 10
            // and 20 gives PRICE_RANGE 10–20, while a missing bound or a missing price leaves
            // priceInfo null.
            if (price != null) {
                if (price.getValue() != null) {
                    priceInfo = new PriceInfo(price.getValue(), null, null, PriceType.EXACT, price.getCurrency());
                } else if (price.getLowerValue() != null && price.getHigherValue() != null) {
                    priceInfo = new PriceInfo(null, price.getLowerValue(), price.getHigherValue(), PriceType.PRICE_RANGE,
                            price.getCurrency());
                }
            }

            matchResultList.add(new MatchResult(
                    result.getAsin(),
                    0L,
                    ImmutableList.of(notificationType),
                    comparisonType,
                    priceInfo
            ));
        }

        return matchResultList.build();
    }

    /**
     * This method creates extra data for the match context in the funnel report from the mobile response.
     */
    @Nonnull
    private static ImmutableMap<String, String> getExtraData(@Nonnull final MobileResponse mobileResponse) {
        // Only PComp responses get the price-tracker keys. The hasDealInfo and hasCouponInfo keys
        // are added for every workflow type.
        final ImmutableMap.Builder<String, String> partnerExtraData = ImmutableMap.builder();

        // The first conditional check is for when we get a PComp mobile response.
        if (mobileResponse.getWorkflowType() == com.amazon.aa.productcompass.ui.data.model.common.WorkflowType.PComp) {
            // Price history comes from the first product only. A null or empty product list gives
            // "isPriceTrackerAvailable" = "false" and no price keys.
            final PriceHistory priceHistory = (mobileResponse.getProducts() == null || mobileResponse.getProducts().isEmpty()) ?
                    null : mobileResponse.getProducts().get(0).getPriceHistory();
            partnerExtraData
            .put("isPriceTrackerAvailable", Boolean.toString(priceHistory != null))
            .putAll(priceHistory == null ? ImmutableMap.of() : ImmutableMap.of(
                    "lowPrice", String.valueOf(priceHistory.getLowestPricePoint().getPrice().getValue()),
                    "avgPrice", String.valueOf(priceHistory.getMedianPricePoint().getPrice().getValue()),
                    "highPrice", String.valueOf(priceHistory.getHighestPricePoint().getPrice().getValue()),
                    "hasBadge", Boolean.toString(priceHistory.getPriceBadge() != null)));
        }

        // True when any product has deal info. A null or empty product list yields false.
        final boolean hasDealInfo = !(mobileResponse.getProducts() == null || mobileResponse.getProducts().isEmpty())
                ? mobileResponse.getProducts().stream().anyMatch(p -> p.getDealInfo() != null) : false;
        partnerExtraData.put("hasDealInfo", Boolean.toString(hasDealInfo));

        // Coupon info counts only when its short message is present. A product with coupon info
        // but no short message does not make this true.
        final boolean hasCouponInfo = !(mobileResponse.getProducts() == null || mobileResponse.getProducts().isEmpty())
                ? mobileResponse.getProducts().stream().anyMatch(p -> p.getCouponInfo() != null && p.getCouponInfo().getShortCouponMessage() != null) : false;
        partnerExtraData.put("hasCouponInfo", Boolean.toString(hasCouponInfo));
        return partnerExtraData.build();
    }

    /**
     * The different states this recorder goes through.
     */
    public enum MetricRecorderStates {
        /**
         * The metric recorder is started or ready to start.
         */
        STARTED,
        /**
         * The metric recorder is completed.
         */
        COMPLETED
    }

    /**
     * The class which represents a unique funnel stage.
     * @deprecated
     */
    @Deprecated
    public static class WorkflowEvent {

        /**
         * Compared by identity in equals. Enum constants are singletons, so that is value
         * equality.
         */
        @Nonnull
        public final InputSource mInputSource;
        @Nonnull
        public final ProductFunnelStage mStage;

        /**
         * Fields are not null-checked here. equals and hashCode, which HashSet uses, accept null
         * values.
         */
        public WorkflowEvent(
                @Nonnull final InputSource inputSource,
                @Nonnull final ProductFunnelStage stage) {

            mInputSource = inputSource;
            mStage = stage;
        }

        /**
         * Equality covers only the source and stage, so mEventSet holds at most one entry per
         * pair.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof WorkflowEvent)) {
                return false;
            }

            @Nonnull final WorkflowEvent event = (WorkflowEvent) o;
            return (event.mInputSource == mInputSource) && (event.mStage == mStage);
        }

        /**
         * Hashes the same two fields that equals compares, so equal events land in the same
         * HashSet bucket.
         */
        @Override
        public int hashCode() {

            return Objects.hash(mInputSource, mStage);
        }
    }

}
