package com.amazon.aa.core.dossier;

import android.app.PendingIntent;
import android.support.annotation.NonNull;

public class SearchMatchDeepLinks {
    /** The deep link PendingIntent to launch a keyword search of the retail website. */
    public final PendingIntent mSearchKeywordIntent;

    /**
     * The single intent is required; null is rejected at construction.
     */
    public SearchMatchDeepLinks(@NonNull final PendingIntent searchKeywordIntent) {
        if (searchKeywordIntent == null) {
            throw new NullPointerException();
        }
        mSearchKeywordIntent = searchKeywordIntent;
    }

}
