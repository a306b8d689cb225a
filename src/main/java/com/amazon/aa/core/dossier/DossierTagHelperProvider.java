package com.amazon.aa.core.dossier;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provides the {@link DossierTagHelper}.
 */
public class DossierTagHelperProvider implements Domain.Provider<DossierTagHelper> {
    public final Context mContext;

    public DossierTagHelperProvider(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        mContext = context.getApplicationContext();
    }

    @Override
    public DossierTagHelper provide() {
        return new DossierTagHelper(mContext);
    }
}
