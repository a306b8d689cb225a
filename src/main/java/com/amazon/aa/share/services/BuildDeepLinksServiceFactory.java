package com.amazon.aa.share.services;

import android.content.Context;

import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.platform.PlatformInfo;

/**
 * Factory that is capable of creating {@link BuildDeepLinksService} instances.
 */
public class BuildDeepLinksServiceFactory {

    /**
     * Creates an instance of a BuildDeepLinksService.
     *
     * @param applicationContext the application context
     * @param dossier the service class used to build deep links
     * @param platformInfo service containing platform information
     * @param installationLocale the locale in which the application was installed
     * @return a new {@link BuildDeepLinksService} instance
     */
    public BuildDeepLinksService createBuildDeepLinksService(
            Context applicationContext,
            Dossier dossier,
            PlatformInfo platformInfo,
            String installationLocale) {
        // Each call returns a new, independent service; the factory keeps no state.
        return new BuildDeepLinksService(applicationContext, dossier, platformInfo, installationLocale);
    }
}
