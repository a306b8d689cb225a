/*
 * Turns buffered data bus event snapshots into service events whose body is a JSON string.
 * transform walks the snapshots in order. For each snapshot it pairs the event id with a body that
 * getEventBody builds from the client event, the platform info and the weblab id map. getEventBody
 * adds fixed device, schema and sub-process values and reads the app version name through the
 * package manager extensions. It then serializes the assembled body with the injected Gson
 * instance.
 */
package com.amazon.aa.core.databus.transform;

import android.os.Build;
import android.support.annotation.NonNull;

import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.databus.buffer.DataBusEventSnapshot;
import com.amazon.aa.core.databus.event.client.DataBusClientEvent;
import com.amazon.aa.core.databus.event.service.ApplicationInfo;
import com.amazon.aa.core.databus.event.service.AttributionInfo;
import com.amazon.aa.core.databus.event.service.CampaignInfo;
import com.amazon.aa.core.databus.event.service.DataBusEventBody;
import com.amazon.aa.core.databus.event.service.DataBusServiceEvent;
import com.amazon.aa.core.databus.event.service.DeviceInfo;
import com.amazon.aa.core.databus.event.service.EventContext;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EventTransformer {
    public static final String OS_ANDROID = "Android";
    public static final String DEVICE_CATEGORY = "MOBILE_PHONE";
    public static final String SCHEMA_NAME = "DataBusHighLevelSchema";
    public static final String SUB_PROCESS = "Lodestar";
    public static final int SCHEMA_VERSION = 1;
    /**
     * Serializer for every event body, so the settings it was built with decide the exact JSON
     * text that is sent.
     */
    @NonNull public final Gson gson;
    @NonNull public final PackageManagerExtensions packageManagerExtensions;

    /**
     * Lombok's NonNull makes the constructor throw NullPointerException on a null argument, so
     * both fields are always set.
     */
    public EventTransformer(
            @lombok.NonNull final Gson gson,
            @lombok.NonNull final PackageManagerExtensions packageManagerExtensions) {
        this.gson = gson;
        this.packageManagerExtensions = packageManagerExtensions;
    }

    @NonNull
    public List<DataBusServiceEvent> transform(@NonNull final List<DataBusEventSnapshot> dataBusEventSnapshots) {
        // Results keep the input order in an immutable list; an empty snapshot list yields an
        // empty list.
        final ImmutableList.Builder<DataBusServiceEvent> builder = new ImmutableList.Builder<>();
        for (final DataBusEventSnapshot snapshot : dataBusEventSnapshots) {
            final DataBusServiceEvent newEventToSend = new DataBusServiceEvent(
                    snapshot.getEventId(),
                    getEventBody(
                            snapshot.getDataBusClientEvent(),
                            snapshot.getEventId(),
                            snapshot.getPlatformInfo(),
                            snapshot.getWeblabIds()));
            builder.add(newEventToSend);
        }
        return builder.build();
    }

    private String getEventBody(
            @NonNull final DataBusClientEvent event,
            @NonNull final String eventId,
            @NonNull final PlatformInfo platformInfo,
            @NonNull final Map<String, String> weblabIds) {

        // Fall back to the default program code when none is set
        final String programCode = platformInfo.programCode != null && !platformInfo.programCode.isEmpty()
                ?
                platformInfo.programCode :
                "org";

        // The version name is read again for every event rather than cached, so each body carries
        // the value reported when it was built.
        final String versionName = packageManagerExtensions.getVersionName();

        // The client event supplies the external application info and tag values, and platform
        // info supplies stage, mode and partner. The program code fills both the campaign list and
        // its single value, so with a null or empty program code the list is ["org"] and the value
        // is "org".
        final EventContext context = new EventContext(
                weblabIds,
                new DeviceInfo(DEVICE_CATEGORY, OS_ANDROID, android.os.Build.VERSION.RELEASE),
                event.getExternalApplicationInfo(),
                new ApplicationInfo(
                        versionName,
                        platformInfo.stage.toString(),
                        ImmutableList.of(platformInfo.mode.toString()),
                        SUB_PROCESS,
                        "0"
                ),
                new CampaignInfo(new ImmutableList.Builder<String>().add(programCode).build(), programCode),
                new AttributionInfo(event.getSubTag(), platformInfo.partner, event.getTag(), event.getTag()));

        // The client timestamp is sent as its getTime() value. The marketplace locale is
        // upper-cased with Locale.US so the result does not vary with the device locale; for
        // example "us" becomes "US".
        final DataBusEventBody eventBody = new DataBusEventBody(
                eventId,
                event.getClientTimestamp().getTime(),
                platformInfo.marketplaceLocale.toUpperCase(Locale.US),
                SCHEMA_NAME,
                SCHEMA_VERSION,
                true,  //behavioral
                false, //ad targeting
                event.getFeatures(),
                event.getEventType().getText(),
                platformInfo.userAgent,
                event.getEventLocation(),
                event.getEventLocationId(),
                event.getEventLocationFullName(),
                event.getEventExternalLocation(),
                context,
                event.getSubEvent()
        );

        // The JSON string returned here becomes the body paired with the snapshot's event id in
        // transform.
        return gson.toJson(eventBody);
    }
}
