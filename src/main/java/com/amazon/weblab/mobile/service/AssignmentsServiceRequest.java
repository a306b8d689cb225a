package com.amazon.weblab.mobile.service;

import android.net.Uri;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import java.util.Collection;

/**
 * Asks the service for the assignments of the given weblabs: a GET on "assignments" with the
 * weblab names, comma-separated, in the "weblabs" query parameter.
 */
public class AssignmentsServiceRequest extends ServiceRequest {
    public final Collection<String> mWeblabNames;

    public AssignmentsServiceRequest(final IMobileWeblabClientAttributes attributes, final SessionInfo info,
                                     final CustomerInfo customer, final Collection<String> weblabNames) {
        super(attributes, info, customer);
        // Checked here so a request never goes out without a weblab.
        if (weblabNames == null || weblabNames.isEmpty()) {
            throw new IllegalArgumentException("weblabNames can't be null nor empty.");
        }
        mWeblabNames = weblabNames;
    }

    @Override
    public void appendParamToUrl(final Uri.Builder builder) {
        // Appended before super, so any path the base class adds comes after "assignments".
        builder.appendEncodedPath("assignments");
        super.appendParamToUrl(builder);
        // Uri.Builder encodes the value, so the commas go out as %2C. Example: names a and b give
        // weblabs=a%2Cb.
        builder.appendQueryParameter("weblabs", String.join(",", mWeblabNames));
    }
}
