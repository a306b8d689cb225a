/*
 * Builds an unmodifiable lookup from task name to scheduling options out of the
 * taskNameToDaemonOptions object. Each entry is parsed into a DaemonOptions holding an enabled
 * flag, a network requirement and a period in milliseconds. Any entry that is not an object, or
 * that lacks one of those fields, throws JSONException and aborts construction.
 */
package com.amazon.aa.core.concepts.daemon;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.google.common.collect.ImmutableMap;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DaemonConfiguration extends JsonConfiguration
{
    public final Map<String, DaemonOptions> mTaskNameToOptions;

    public DaemonConfiguration(final JSONObject aSource)
            throws JSONException
    {
        super(aSource);

        final ImmutableMap.Builder<String, DaemonOptions> taskNameToOptionsMapBuilder = ImmutableMap.builder();
        // A missing key throws, but an empty object yields an empty map.
        final JSONObject taskNameToDaemonOptions = aSource.getJSONObject("taskNameToDaemonOptions");
        Iterator<String> iterator = taskNameToDaemonOptions.keys();
        while (iterator.hasNext())
        {
            final String taskName = iterator.next();
            final JSONObject optionsObject = taskNameToDaemonOptions.getJSONObject(taskName);
            // JSON object keys are unique, so the builder never sees a duplicate key and build()
            // cannot fail on one.
            taskNameToOptionsMapBuilder.put(taskName, new DaemonOptions(optionsObject));
        }
        mTaskNameToOptions = taskNameToOptionsMapBuilder.build();
    }

    /**
     * Immutable class that stores task's options.
     */
    public static final class DaemonOptions
    {
        /**
         * Shared constant for a task that is off: no network needed and a zero period.
         */
        public final static DaemonOptions DISABLED = new DaemonOptions(false, false, 0L);

        public final long periodMillis;
        public final boolean requiresNetworkConnection;
        public final boolean isEnabled;

        public DaemonOptions(final JSONObject aSource)
                throws JSONException
        {
            isEnabled = aSource.getBoolean("isEnabled");
            requiresNetworkConnection = aSource.getBoolean("requiresNetworkConnection");
            periodMillis = aSource.getLong("periodMillis");
        }

        public DaemonOptions(final boolean aIsEnabled, final boolean aRequiresNetworkConnection, final long aPeriodMillis)
        {
            isEnabled = aIsEnabled;
            requiresNetworkConnection = aRequiresNetworkConnection;
            periodMillis = aPeriodMillis;
        }
    }
}
