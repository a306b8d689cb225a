/*
 * Turns a click-stream metrics event and an engagement request into a DataBus client event and
 * hands it to the DataBus client. The private helper first sorts the event's data points into
 * counter and timer maps and picks a PComp or Mobile builder by the request's runtime type. The
 * public method then adds the fields common to both kinds, the optional tag and sub-tag, and the
 * external-app details, then builds and reports the event. The time fetcher supplies the client
 * timestamp, and the application info factory is used only when the decoration carries contextual
 * input.
 */
package com.amazon.aa.core.databus;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;
import com.amazon.aa.core.databus.builder.DataBusClientEventBuilderBase;
import com.amazon.aa.core.databus.builder.MobileEngagementEventBuilder;
import com.amazon.aa.core.databus.builder.PCompEngagementEventBuilder;
import com.amazon.aa.core.databus.concepts.DataBusEngagementMetricsRequest;
import com.amazon.aa.core.databus.concepts.DataBusMobileEngagementMetricsRequest;
import com.amazon.aa.core.databus.concepts.DataBusPCompEngagementMetricsRequest;
import com.amazon.aa.core.databus.event.client.DataBusClientEvent;
import com.amazon.aa.core.databus.event.service.ExternalApplicationInfoFactory;
import com.amazon.aa.core.metrics.Decoration;
import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.DataPointType;
import com.google.common.collect.ImmutableMap;

import java.util.Date;

import lombok.NonNull;

/**
 * Class used to report engagement metric event to Prime Databus
 */
public class DataBusEngagementMetricsReporter {
    /**
     * Receives each built event through reportEvent.
     */
    @NonNull
    public final DataBusClient dataBusClient;

    @NonNull
    public final SystemTimeFetcher systemTimeFetcher;

    @NonNull
    public final ExternalApplicationInfoFactory externalApplicationInfoFactory;

    /**
     * Default constructor.
     * @param dataBusClient The Prime DataBus client.
     * @param systemTimeFetcher System time fetcher.
     * @param externalApplicationInfoFactory Creates the external application info of an event.
     */
    public DataBusEngagementMetricsReporter(
            @NonNull DataBusClient dataBusClient,
            @NonNull SystemTimeFetcher systemTimeFetcher,
            @NonNull ExternalApplicationInfoFactory externalApplicationInfoFactory) {
        this.dataBusClient = dataBusClient;
        this.systemTimeFetcher = systemTimeFetcher;
        this.externalApplicationInfoFactory = externalApplicationInfoFactory;
    }

    /**
     * Report metric event to Databus
     * @param event CMS event
     * @param decoration The decoration of the CMS event.
     * @param engagementMetricsRequest AppToWeb engagement metric specific info.
     */
    public void recordEngagementMetricEvent(ClickStreamMetricsEvent event,
                                            Decoration decoration,
                                            DataBusEngagementMetricsRequest engagementMetricsRequest) {

        /**
         * Create the PComp or Mobile event builder and decorate with counters and timers
         */
        DataBusClientEventBuilderBase clientEventBuilder = createEventBuilderAndDecorateSubEventInfo(
                event, engagementMetricsRequest);


        // The client timestamp is read from the time fetcher when this method runs, not taken from
        // the click-stream event; the full location name comes from the decoration's event field.
        clientEventBuilder.withEventType(engagementMetricsRequest.getEventType())
                .withClientTimestamp(new Date(systemTimeFetcher.getTimeMillis()))
                .withFeatures(engagementMetricsRequest.getFeatures())
                .withEventLocation(engagementMetricsRequest.getEventLocation())
                .withEventLocationFullName(decoration.mEvent);

        // Tag and sub-tag are optional on the request and are set on the builder only when
        // present.
        if (engagementMetricsRequest.getTag().isPresent()) {
            clientEventBuilder.withTag(engagementMetricsRequest.getTag().get());
        }

        if (engagementMetricsRequest.getSubTag().isPresent()) {
            clientEventBuilder.withSubTag(engagementMetricsRequest.getSubTag().get());
        }

        // Contextual input may be null; in that case neither the external location nor the
        // external application info is set.
        ContextualInput contextualInput = decoration.mContextualInput;
        if (contextualInput != null) {
            clientEventBuilder.withEventExternalLocation(contextualInput.originUri)
                    .withExternalApplicationInfo(
                            externalApplicationInfoFactory.createExternalApplicationInfo(contextualInput));
        }

        /**
         * Build the client event from the event builder
         */
        DataBusClientEvent clientEvent = clientEventBuilder.build();

        /**
         * Report the event using the DataBus client
         */
        dataBusClient.reportEvent(clientEvent);
    }

    /**
     * Creates the correct clickStreamEventBuilder of type Pcomp or Mobile and decorates with counters and timers
     */
    private DataBusClientEventBuilderBase createEventBuilderAndDecorateSubEventInfo(
            ClickStreamMetricsEvent event,
            DataBusEngagementMetricsRequest engagementMetricsRequest)
    {
        DataBusClientEventBuilderBase clickStreamEventBuilder;

        ImmutableMap.Builder<String, Long> countersBuilder = new ImmutableMap.Builder<>();
        ImmutableMap.Builder<String, Long> timersBuilder = new ImmutableMap.Builder<>();
        // Only CT points become counters and only TI points become timers; points of any other
        // type are dropped. Both maps use Guava ImmutableMap builders, so two points with the same
        // name and type make the later build call throw IllegalArgumentException.
        for(DataPoint dataPoint : event.getAsDataPoints()) {
            if(dataPoint.mType == DataPointType.CT) {
                // The value passes through Double and is truncated by longValue, so 12.7 becomes
                // 12 and -3.9 becomes -3.
                long dataPointValue = Double.valueOf(dataPoint.mValue).longValue();
                countersBuilder.put(dataPoint.mName, dataPointValue);
            } else if(dataPoint.mType == DataPointType.TI) {
                long dataPointValue = Double.valueOf(dataPoint.mValue).longValue();
                timersBuilder.put(dataPoint.mName, dataPointValue);
            }
        }
        // Any request that is not a PComp request is cast to the Mobile type, so another subtype
        // would fail here with ClassCastException.
        if(engagementMetricsRequest instanceof DataBusPCompEngagementMetricsRequest) {
            DataBusPCompEngagementMetricsRequest pCompRequest =
                    (DataBusPCompEngagementMetricsRequest) engagementMetricsRequest;
            clickStreamEventBuilder = new PCompEngagementEventBuilder();

            PCompEngagementEventBuilder pCompEngagementEventBuilder = (PCompEngagementEventBuilder)clickStreamEventBuilder;

            // PComp events also carry the workflow id, workflow type and engagement sequence
            // number, all read directly from the request.
            pCompEngagementEventBuilder.withAssociatedAsin(pCompRequest.getAssociatedAsin())
                    .withCounters(countersBuilder.build())
                    .withTimers(timersBuilder.build())
                    .withWorkflowId(pCompRequest.getWorkflowId())
                    .withWorkFlowType(pCompRequest.getWorkflowType())
                    .withEngagementSequenceNumber(pCompRequest.getEngagementSequenceNumber());

        } else {
            DataBusMobileEngagementMetricsRequest mobileRequest =
                    (DataBusMobileEngagementMetricsRequest) engagementMetricsRequest;
            clickStreamEventBuilder = new MobileEngagementEventBuilder();

            MobileEngagementEventBuilder mobileEngagementEventBuilder = (MobileEngagementEventBuilder) clickStreamEventBuilder;

            mobileEngagementEventBuilder.withCounters(countersBuilder.build())
                    .withTimers(timersBuilder.build());
            // Mobile requests expose the ASIN as optional, so it is set only when present.
            if (mobileRequest.getAssociatedAsin().isPresent()) {
                mobileEngagementEventBuilder.withAssociatedAsin(mobileRequest.getAssociatedAsin().get());
            }
        }
        // Returned with only the type-specific fields set; event type, timestamp and location are
        // added by the caller.
        return clickStreamEventBuilder;
    }
}
