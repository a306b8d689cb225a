package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Map;

/**
 * What a storage reads and writes: the application version, the session and the treatments.
 */
public class StorageEntity {
    public final String mApplicationVersion;
    public final SessionInfo mSessionInfo;
    public final Map<String, TreatmentAssignment> mTreatments;

    public StorageEntity(final String applicationVersion, final SessionInfo sessionInfo,
                         final Map<String, TreatmentAssignment> treatments) {
        mApplicationVersion = applicationVersion;
        mSessionInfo = sessionInfo;
        // The map is kept as passed, not copied, so the caller's later changes show through.
        mTreatments = treatments;
    }
}
