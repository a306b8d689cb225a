/*
 * Immutable value object carrying one comparison request's inputs to HorizonteRequestJsonFactory.
 * The five @NonNull fields get null checks in the Lombok-generated constructor. The last four may
 * be null.
 */
package com.amazon.aa.core.comparison.service;

import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.platform.PlatformInfo;

import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@RequiredArgsConstructor
public class ComparisonHorizonteRequest {
    @NonNull
    public final PlatformInfo platformInfo;
    @NonNull
    public final ScrapedContent scrapedContent;
    @NonNull
    public final String contentOrigin;
    @NonNull
    public final String workflowId;
    @NonNull
    public final InstallationIdentity installationIdentity;
    /**
     * A null weblabs becomes an empty map and a null currencyCode becomes "" when the JSON is
     * built.
     */
    public final Map<String, String> weblabs;
    public final String currencyCode;
    public final String tag;
    public final String subTag;
}
