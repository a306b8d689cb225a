package com.amazon.aa.core.common.service;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * Wi-Fi-only flags are read from the JSON key "isWifiOnlyMap" and keyed by each TaskJobService job
 * name.
 */
public class TaskJobServiceConfiguration extends JsonConfiguration {

    /** Describes the isWifiOnly property for each task job service */
    public final Map<String, Boolean> mIsWifiOnlyMap =
        Collections.unmodifiableMap(this.<Boolean>getAsMap("isWifiOnlyMap", Boolean.class));

    public TaskJobServiceConfiguration(final JSONObject source) {
        super(source);
    }

    /**
     * Returns whether or not a job type should only be run in Wi-Fi network
     * @param taskJob a given taskJob that we want to obtain its isWifiOnly property
     * @return boolean that indicates whether or not this task job can only run under WiFi network
     */
    public boolean isWifiOnly(final TaskJobService taskJob) {
        if (taskJob == null) {
            throw new NullPointerException();
        }

        final String taskJobKey = taskJob.mJobName;
        // A job type missing from the map defaults to false and may run on any network.
        return mIsWifiOnlyMap.containsKey(taskJobKey) ? mIsWifiOnlyMap.get(taskJobKey) : false;
    }
}
