package com.amazon.aa.core.service;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.deeplink.DeepLinkIntentService;

/**
 * Factory for creating new instances of {@link BuildDeepLinksService}.
 */
public class BuildDeepLinksServiceFactory {
    /**
     * Create a new instance of {@link BuildDeepLinksService}
     * @param context Android Context
     * @param dossier Dossier
     * @param platformInfo Platform information
     * @param deepLinkIntentService Intent service for building deeplinks.
     * @return BuildDeepLinksService
     */
    public BuildDeepLinksService createBuildDeepLinksService(@NonNull Context context,
                                                             @NonNull Dossier dossier,
                                                             @NonNull PlatformInfo platformInfo,
                                                             @NonNull DeepLinkIntentService
                                                                     deepLinkIntentService) {
        // Null arguments are not checked here; the service constructor throws NullPointerException
        // for any of them.
        return new BuildDeepLinksService(context, dossier, platformInfo, deepLinkIntentService);
    }
}
