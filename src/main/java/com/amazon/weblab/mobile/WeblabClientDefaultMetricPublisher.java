/*
 * Reports, for weblabs whose assignment the client filled with a default, a metric per weblab and
 * a count split by whether the weblab is one of the client's static weblabs. A suggested
 * expiration of zero marks the assignment as such a default; any other value publishes nothing.
 */
package com.amazon.weblab.mobile;

import common.util.string.helper.DomainLookup;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WeblabClientDefaultMetricPublisher {


    public final String mClientIdentifier;
    public final Set<String> mStaticWeblabs;

    public WeblabClientDefaultMetricPublisher(String clientIdentifier, Set<String> staticWeblabs)
    {
        mClientIdentifier = clientIdentifier;
        // Copied into a new set and wrapped unmodifiable, so later changes to the caller's set do
        // not change the static/dynamic split.
        mStaticWeblabs = Collections.unmodifiableSet(new HashSet<>(staticWeblabs));
    }

    public void checkAndPublishdDefaultWeblabRecorded(TreatmentAssignment treatmentassignment)
    {
        Long suggestedExpiration = treatmentassignment.getSuggestedExpiration();
        boolean isDefault;
        // Zero is the only value treated as a client-filled default; for example 0 publishes
        // metrics while 3600 publishes none.
        if(suggestedExpiration.longValue() == 0L)
            isDefault = true;
        else
            isDefault = false;
        if(isDefault)
        {
            String weblab = treatmentassignment.mWeblab;
            boolean isStatic = mStaticWeblabs.contains(weblab);
            // Per-weblab metric named by DomainLookup.prefixed from the fixed prefix and the
            // weblab name, logged for every default whether static or dynamic.
            MobileWeblabMetricTask.logMetric(DomainLookup.prefixed("WeblabClientBaseGetWeblabDefaultFilledByClient:", weblab),
                    mClientIdentifier);
            if(isStatic)
            {
                MobileWeblabMetricTask.logMetric("WeblabClientBaseGetWeblabDefaultFilledByClientStatic", mClientIdentifier, 1);
            } else
            {
                MobileWeblabMetricTask.logMetric("WeblabClientBaseGetWeblabDefaultFilledByClientDynamic", mClientIdentifier, 1);
            }
        }
    }
}
