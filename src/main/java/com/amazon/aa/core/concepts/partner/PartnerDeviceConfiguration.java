/*
 * Reads the required "devices" object and maps each of its keys to a PartnerDeviceInfo built from
 * that key's object value. For example, {"devices":{"US":{"partner":"p","programCode":"c"}}} gives
 * one entry US with partner p and program code c. A missing "devices" key or a non-object value
 * makes the constructor throw JSONException.
 */
package com.amazon.aa.core.concepts.partner;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.google.common.collect.ImmutableMap;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Partner device configuration, read from the "devices" object.
 */
public final class PartnerDeviceConfiguration extends JsonConfiguration {
    public final ImmutableMap<String, PartnerDeviceInfo> mDevices;

    public PartnerDeviceConfiguration(final JSONObject json) throws JSONException {
        super(json);
        
        final JSONObject deviceJson  = json.getJSONObject("devices");
        
        final Iterator<?> keys = deviceJson.keys();
        final ImmutableMap.Builder<String, PartnerDeviceInfo> mapBuilder = new ImmutableMap.Builder<>();
        while (keys.hasNext()) {
            final String marketplace = (String) keys.next();
            mapBuilder.put(marketplace,
                    new PartnerDeviceInfo(deviceJson.getJSONObject(marketplace)));
        }
        mDevices = mapBuilder.build();
    }

    /**
     * Gets the configured partner devices.
     * @return the devices
     */
    public ImmutableMap<String, PartnerDeviceInfo> getDevices() {
        // Returns the same immutable map held in mDevices, so callers cannot alter the stored
        // devices.
        return mDevices;
    }
}
