/*
 * Fills ClickStream events and request business metric events with identity, platform and product
 * fields. An instance is built once with a fixed event name, page type, site variant, schema ID
 * and producer ID, and null platform info or a null installation identity is replaced by
 * placeholder values. The optional context fields start absent and are set afterwards, either
 * through withDirectedId or by assigning the public fields. decorate changes the given event in
 * place and returns it, while createRequestBusinessMetricEvent builds a new event and logs and
 * swallows any failure while filling it.
 */
package com.amazon.aa.core.reporter;

import android.net.Uri;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.metrics.event.RequestBusinessMetricEvent;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.clickstream.ClickStreamInfo;
import com.amazon.client.metrics.thirdparty.clickstream.UsageInfo;
import com.amazon.client.metrics.thirdparty.clickstream.internal.ClickStreamHelper;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * This class decorates a {@link ClickStreamMetricsEvent} with a {@link UsageInfo} and other metadata
 * to make it uploadable to the Lodestar Metrics backend service.
 */
public class LodestarMetricsEventDecorator {
    /**
     * Supplies the version name written into both kinds of event.
     */
    public final PackageManagerExtensions mPackageManagerExtensions;

    public final String mEventName;

    /**
     * Page type, site variant, hit type and page action are fixed per instance and copied into
     * each UsageInfo.
     */
    public final String mClickStreamPageType;
    public final String mSiteVariant;
    public final String mHitType;
    public final String mPageAction;

    public final PlatformInfo mPlatformInfo;
    public final InstallationIdentity mInstallId;

    /**
     * Placeholder version used only inside the fallback platform info.
     */
    private final static PlatformInfo.Version UNKNOWN_VERSION = new PlatformInfo.Version("Unknown", "Unknown");
    /**
     * Fallback for a null platformInfo: text fields are "Unknown" except two empty strings, with a
     * US locale, prod stage and mobile device type.
     */
    public final static PlatformInfo UNKNOWN_PLATFORM_INFO = new PlatformInfo(
            UNKNOWN_VERSION,
            PlatformInfo.Mode.NoMode,
            "Unknown",
            "Unknown",
            "Unknown",
            "Unknown",
            "Unknown",
            "Unknown",
            Locale.US,
            "Unknown",
            "",
            "",
            "Unknown",
            PlatformInfo.Stage.prod,
            PlatformInfo.DeviceType.MOBILE);

    /**
     * Fallback for a null installation identity, with an "Unknown" id and the US country code.
     */
    public final static InstallationIdentity UNKNOWN_INSTALL_ID = new InstallationIdentity(
            "Unknown",
            Locale.US.getCountry());

    /**
     * These public optional fields must hold an Optional, never null: decorate guards
     * mProductMatch against null but dereferences the others directly.
     */
    public Optional<ContextualInput> mContextualInput;
    public Optional<ProductMatch> mProductMatch;
    public Optional<String> mDirectedId;
    public Optional<String> mSessionId;
    public final String mDataSetSchemaId;
    public final String mProducerId;

    /**
     * Constructs an object that will decorate {@link ClickStreamMetricsEvent}s according to the
     * LODESTAR standard.
     *
     * @param siteVariant A string identifying the product
     * @param metricEventName A string indicating the user's actionable intent in Lodestar terms
     */
    public LodestarMetricsEventDecorator(
            final PackageManagerExtensions packageManagerExtensions,
            final PlatformInfo platformInfo,
            final InstallationIdentity installationIdentity,
            final String metricEventName,
            final String clickStreamPageType,
            final String siteVariant,
            final String dataSetSchemaId,
            final String producerId) {

        // Check for empty strings
        Preconditions.checkArgument(!Strings.isNullOrEmpty(metricEventName));
        // Each null or empty string throws IllegalArgumentException, and these checks run before
        // the null check on packageManagerExtensions.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(clickStreamPageType));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(siteVariant));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(dataSetSchemaId));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(producerId));

        // Throw NPEs if non nullable objects are null.
        if (packageManagerExtensions == null) {
            throw new NullPointerException();
        }

        this.mPackageManagerExtensions = packageManagerExtensions;
        this.mEventName = metricEventName;

        this.mClickStreamPageType = clickStreamPageType;
        this.mSiteVariant = siteVariant;
        // Hard-coded hit type and page action
        this.mHitType = "clientOnly";
        this.mPageAction = "";

        // Null platform info and identity are tolerated by substituting the shared placeholders
        // rather than throwing.
        this.mPlatformInfo = (platformInfo != null) ? platformInfo : UNKNOWN_PLATFORM_INFO;
        this.mInstallId = (installationIdentity != null) ? installationIdentity : UNKNOWN_INSTALL_ID;
        this.mContextualInput = Optional.absent();
        this.mProductMatch = Optional.absent();
        this.mDirectedId = Optional.absent();
        this.mSessionId = Optional.absent();

        this.mDataSetSchemaId = dataSetSchemaId;
        this.mProducerId = producerId;
    }

    /**
     * Returns the given list unchanged.
     */
    @SuppressWarnings("unused")
    public static List passThroughList(final List list) {
        // Returns the very same list reference.
        return list;
    }

    /**
     * A null id becomes absent, so decorate then sets no customer id; the method returns this so
     * calls can be chained.
     */
    public LodestarMetricsEventDecorator withDirectedId(final String directedId) {
        this.mDirectedId = Optional.fromNullable(directedId);
        return this;
    }

    /**
     * Decorates a {@link ClickStreamMetricsEvent} with a new usage info and anonymous details
     *
     * @param clickstreamMetricsEvent The event to be decorated.
     * @return The {@link ClickStreamMetricsEvent} decorated with new data.
     */
    public ClickStreamMetricsEvent decorate(final ClickStreamMetricsEvent clickstreamMetricsEvent) {
        // The UsageInfo combines the fixed page type, hit type and site variant, and takes its sub
        // page type from the platform's partner.
        final UsageInfo usageInfo = new UsageInfo(mClickStreamPageType, mHitType,
                "BrowserIntegrationTeam", mSiteVariant);
        usageInfo.mPageAction = this.mPageAction;
        usageInfo.mSubPageType = mPlatformInfo.partner;
        usageInfo.mTabID = "Unknown";
        clickstreamMetricsEvent.setUsageInfo(usageInfo);

        String asinFromProductMatchIfPresent = null;
        // ASIN stays null when there is no product match, and it turns into an empty slot in the
        // joined data below.
        if (null != mProductMatch && mProductMatch.isPresent()) {
            asinFromProductMatchIfPresent = mProductMatch.get().mAsin;
        }

        String versionName = mPackageManagerExtensions.getVersionName();

        // It's vital that the order be preserved here
        List<DataPoint> dataPoints = new ArrayList<>(2);

        // Null fields become empty strings, so the result always has 11 slots, e.g.
        // "Lodestar|V2|<event>|<install id>|<mode>||<partner>|<stage>|<program
        // code>|adr|<version>" when there is no ASIN, with mode and stage in their string form.
        final String additionalRequestData = Joiner.on("|").useForNull("").join(
                "Lodestar",                                 // Integration mechanism
                "V2",                                       // Version
                mEventName,                                 // Source
                mInstallId.mId,                             // InstallationId
                mPlatformInfo.mode,                         // Mode
                asinFromProductMatchIfPresent,              // ASIN (optional field)
                mPlatformInfo.partner,                      // Partner
                mPlatformInfo.stage,                        // Stage
                mPlatformInfo.programCode,                  // ProgramCode
                "adr",                                      // Browser
                versionName);                               // version

        ClickStreamHelper.addDatapoint(dataPoints, "additional-request-data", additionalRequestData);

        // Needed for ProgramRegionId mapping
        final String programRegionId;
        // With contextual input present, the value is "<origin host>|<app package>", and a null
        // host or package leaves its side empty.
        if (mContextualInput.isPresent()) {
            final ContextualInput input = mContextualInput.get();
            final Uri originUri = Uri.parse(input.originUri);
            programRegionId = Joiner.on("|").useForNull("")
                    .join(originUri.getHost(), input.appPackageName);
        } else {
            // Without contextual input, the region id is an empty string, but the data point is
            // still added.
            programRegionId = "";
        }
        ClickStreamHelper.addDatapoint(dataPoints, "program-region-id", programRegionId);

        // The data points are added in the order additional-request-data, program-region-id, ref,
        // and that order is kept in the ClickStreamInfo.
        ClickStreamHelper.addDatapoint(dataPoints, "ref", "None");

        final ClickStreamInfo clickStreamInfo = new ClickStreamInfo(dataPoints);
        clickstreamMetricsEvent.addClickStreamInfo(clickStreamInfo);

        // The event is always marked non-anonymous, even when no directed id or session id is set.
        clickstreamMetricsEvent.setAnonymous(false);
        if (mDirectedId.isPresent()) {
            clickstreamMetricsEvent.setNonAnonymousCustomerId(mDirectedId.get());
        }

        if (mSessionId.isPresent()) {
            clickstreamMetricsEvent.setNonAnonymousSessionId(mSessionId.get());
        }

        // UserAgent: the platform's user agent.
        clickstreamMetricsEvent.addString("UserAgent", mPlatformInfo.userAgent);

        // Hostname: the device name.
        clickstreamMetricsEvent.addString("Hostname", mPlatformInfo.device);

        // SERVER_NAME: leave it as “None”.
        clickstreamMetricsEvent.addString("SERVER_NAME", "None");

        // PATH_INFO: leave it as “None”.
        clickstreamMetricsEvent.addString("PATH_INFO", "None");

        // isRobot: leave it as “false”.
        clickstreamMetricsEvent.addString("isRobot", String.valueOf(false));

        // HTTP_REFERER: the contextual input's origin URI when available.
        String httpReferer = "Unknown";
        // Falls back to "Unknown" when there is no contextual input or its origin URI is null or
        // empty.
        if (mContextualInput.isPresent()
                && !Strings.isNullOrEmpty(mContextualInput.get().originUri)) {
            httpReferer = mContextualInput.get().originUri;
        }
        clickstreamMetricsEvent.addString("HTTP_REFERER", httpReferer);

        // StatusCode: leave it as “200”.
        clickstreamMetricsEvent.addString("StatusCode", "200");

        // Log the decorated metric event
        Log.d(LodestarMetricsEventDecorator.class, "Decorated metric event", clickstreamMetricsEvent);

        // The same instance that was passed in is returned, now carrying the new fields.
        return clickstreamMetricsEvent;
    }

    /**
     * Creates a {@link RequestBusinessMetricEvent} with the necessary fields.
     */
    public RequestBusinessMetricEvent createRequestBusinessMetricEvent(final String requestId, final String sessionId) {
        // The event is created outside the try, so it is returned even when filling fails partway,
        // holding whatever fields were set before the failure.
        final RequestBusinessMetricEvent requestBusinessMetricEvent = new RequestBusinessMetricEvent(
                mDataSetSchemaId, mProducerId);

        try {
            String asinFromProductMatchIfPresent = null;
            if (null != mProductMatch && mProductMatch.isPresent()) {
                asinFromProductMatchIfPresent = mProductMatch.get().mAsin;
            }

            String versionName = mPackageManagerExtensions.getVersionName();

            // A present ASIN is wrapped in an object keyed by the string field type; an absent one
            // is written as JSONObject.NULL, so the ASIN key is always present.
            if (null != asinFromProductMatchIfPresent) {
                JSONObject asinField = new JSONObject();
                asinField.put(NexusFieldTypes.STRING.fieldType, asinFromProductMatchIfPresent);
                requestBusinessMetricEvent.mEventData.put(RequestBusinessMetricsSchemaKeys.ASIN.fieldName, asinField);
            } else {
                requestBusinessMetricEvent.mEventData.put(RequestBusinessMetricsSchemaKeys.ASIN.fieldName, JSONObject.NULL);
            }
            requestBusinessMetricEvent.mEventData.put(RequestBusinessMetricsSchemaKeys.BROWSER.fieldName, "adr");
            requestBusinessMetricEvent.mEventData.put(RequestBusinessMetricsSchemaKeys.CLIENT_TYPE.fieldName, "mobile");
            requestBusinessMetricEvent.setField(RequestBusinessMetricsSchemaKeys.EVENT_NAME, mEventName);
            // Stage and mode are written by enum constant name here, whereas decorate uses their
            // string form.
            requestBusinessMetricEvent.setField(RequestBusinessMetricsSchemaKeys.EXTENSION_STAGE, mPlatformInfo.stage.name());
            requestBusinessMetricEvent.setField(RequestBusinessMetricsSchemaKeys.EXTENSION_VERSION, versionName);
            requestBusinessMetricEvent.setField(RequestBusinessMetricsSchemaKeys.INSTALLATION_ID, mInstallId.mId);
            // A fresh random message id is generated on every call.
            requestBusinessMetricEvent.setField(RequestBusinessMetricsSchemaKeys.MESSAGE_ID, UUID.randomUUID().toString());
            requestBusinessMetricEvent.setField(RequestBusinessMetricsSchemaKeys.MODE, mPlatformInfo.mode.name());
            requestBusinessMetricEvent.setField(RequestBusinessMetricsSchemaKeys.PARTNER, mPlatformInfo.partner);
            requestBusinessMetricEvent.setField(RequestBusinessMetricsSchemaKeys.PROGRAM_CODE, mPlatformInfo.programCode);

            // RequestId and SessionId fields are set directly since they have non-string values
            requestBusinessMetricEvent.mEventData.put(RequestBusinessMetricsSchemaKeys.REQUEST_ID.fieldName, requestId);
            requestBusinessMetricEvent.mEventData.put(RequestBusinessMetricsSchemaKeys.SESSION_ID.fieldName, sessionId);

            // The timestamp uses the device's default time zone, with ZZ rendering the offset in a
            // form such as +0000.
            String currentDateInIso8601 = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZ",
                    Locale.getDefault()).format(new Date());

            requestBusinessMetricEvent.setField(RequestBusinessMetricsSchemaKeys.TIMESTAMP, currentDateInIso8601);
        } catch (Throwable t) {
            Log.e(LodestarMetricsEventDecorator.class, "[createRequestBusinessMetricEvent] failed to create createRequestBusinessMetricEvent", t);
        }

        return requestBusinessMetricEvent;
    }
}
