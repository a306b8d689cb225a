package com.amazon.weblab.mobile.repository;

import android.util.Log;

import com.amazon.weblab.mobile.cache.ICachePolicy;
import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds the in-memory treatment assignments, the application version and the session info, and
 * backs them up through mStorage. clear and restore coordinate through mRestoreObject.
 */
public class Repository implements IRepository {
    public ICachePolicy mPolicy;
    public IStorage mStorage;
    public HashMap<String, TreatmentAssignment> mTreatments;
    public String mApplicationVersion;
    public SessionInfo mSessionInfo;
    public CustomerInfo mLastSeenCustomerInfo;
    public String mWeblabClientIdentifier;
    /**
     * Lock object used to synchronize access to the repository state.
     */
    public Object mRestoreObject = new Object();
    /**
     * The repository that takes over when this one's storage cannot be read.
     */
    public Repository mFailsafeRepository;

    /**
     * Repository of backup in memory. It knows how to store and retrieve weblabs
     *
     * @param policy The policy applied to the weblabs fetched from the repository.
     * @param storage The storage to be used to give backup capabilities to the repository.
     * @param weblabClientIdentifier Required for logging the metrics/errors.
     */
    public Repository(ICachePolicy policy, IStorage storage, String weblabClientIdentifier) {
        if (policy == null) {
            throw new IllegalArgumentException("policy can't be null");
        }

        if (storage == null) {
            throw new IllegalArgumentException("storage can't be null");
        }

        mPolicy = policy;
        mStorage = storage;
        mTreatments = new HashMap<>();
        mWeblabClientIdentifier = weblabClientIdentifier;
        mLastSeenCustomerInfo = new CustomerInfo(null);
    }

    /**
     * Clears the information store on the repository
     */
    public void clear() {
        synchronized (mRestoreObject) {
            mApplicationVersion = null;
            mSessionInfo = null;
            mTreatments.clear();
            // Clear all the platform specific weblabs.
            PlatformWeblabsGlobalState.mInternalWeblabs.clear();
        }
    }

    /**
     * Verifies if the weblab name specified has a treatment assignment on the local cache.
     *
     * @param weblab The weblab name is case sensitive.
     * @return
     *      True if a treatment assignment with the map key of weblab exists on the local
     *      cache, false otherwise.
     */
    public boolean containsValidatedWeblab(String weblab) {
        // Unlike getTreatmentAssignment, this applies no cache policy and logs no metric.
        return mTreatments.containsKey(weblab);
    }

    /**
     * Removes entries in place and returns the same map. Entries are removed when they have the
     * default version or when their keep-in-cache date is more than 30 days (2,592,000,000 ms)
     * away from now. Because the difference is taken as an absolute value, a date 30 days in the
     * future is dropped as well.
     */
    public final Map<String, TreatmentAssignment> filterAssignments(
            Map<String, TreatmentAssignment> map) {
        Iterator<Map.Entry<String, TreatmentAssignment>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            TreatmentAssignment assignment = iterator.next().getValue();
            boolean isDefaultVersion = assignment.getVersion().equals(
                    "com.amazon.weblab.mobile.version.Default");
            boolean keepForLongTime = Math.abs(assignment.getKeepInCacheDateInMillis() -
                    System.currentTimeMillis()) > TimeUnit.MILLISECONDS.convert(30L,
                    TimeUnit.DAYS);
            if (isDefaultVersion || keepForLongTime) {
                iterator.remove();
            }
        }
        return map;
    }

    /**
     * Fetches a treatment assignment assigned for the current session given a weblab name.
     *
     * @param weblab The weblab name as registered in the configuration portal. Case sensitive.
     *
     * @return All information related to a weblab assigned in the current session
     *
     * @throws IllegalStateException When weblab is not found in the repository
     */
    public final TreatmentAssignment getTreatmentAssignment(String weblab) {
        TreatmentAssignment assignment = mTreatments.get(weblab);
        if (assignment == null) {
            MobileWeblabMetricTask.logErrorMetric(
                    "RepositoryTreatmentAssignmentNotFoundError",
                    weblab,
                    mWeblabClientIdentifier);
            throw new IllegalStateException("Weblab " + weblab + " does not exist");
        }

        // The policy is applied on every fetch to the cached instance itself, not to a copy.
        mPolicy.applyPolicy(assignment);
        return assignment;
    }

    /**
     * Updates the global state of the platform specific weblabs present in the map.
     *
     * @param map The weblabs fetched in the current session.
     */
    public void updatePlatformSpecificWeblabs(Map<String, TreatmentAssignment> map) {
        for (PlatformWeblabs weblab : PlatformWeblabs.values()) {
            TreatmentAssignment treatmentAssignment = map.get(weblab.mWeblabName);
            if (treatmentAssignment != null) {
                PlatformWeblabsGlobalState.setWeblabTreatment(weblab, treatmentAssignment);
            }
        }
    }

    /**
     * Caching the weblabs to the local repository which are fetched in a specific session
     *      for a specific customer.
     * @param map Map of weblabs to be cached
     * @param customerInfo Information about the customer associated with this pushed state
     */
    @Override
    public void pushAll(Map<String, TreatmentAssignment> map, CustomerInfo customerInfo) {
        if (map == null) {
            throw new IllegalArgumentException("map can't be null");
        }

        // Update the global state of the platform specific weblabs.
        updatePlatformSpecificWeblabs(map);

        // A null customerInfo leaves the allocation-changed flags untouched. A different customer
        // resets them all before the new assignments are compared.
        if (customerInfo != null) {
            if (!mLastSeenCustomerInfo.equals(customerInfo)) {
                // Reset the allocation changed flag of the cached weblabs when the customer changes.
                mLastSeenCustomerInfo.setDirectedId(customerInfo.mDirectedId);
                for (TreatmentAssignment treatmentAssignment : mTreatments.values()) {
                    treatmentAssignment.mAllocationChanged = false;
                }
            }
        }

        // Filter pushed assignments by dateModified
        Iterator<Map.Entry<String, TreatmentAssignment>> it = map.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, TreatmentAssignment> entry = it.next();
            TreatmentAssignment pushedAssignment = entry.getValue();
            TreatmentAssignment cachedAssignment = mTreatments.get(entry.getKey());
            // A weblab not cached before counts as unchanged. A change means the treatment or the
            // version differs from the cached one.
            boolean allocationChanged = (cachedAssignment == null || pushedAssignment == null) ?
                    false : !(cachedAssignment.getTreatment().equals(pushedAssignment.getTreatment()) &&
                    cachedAssignment.getVersion().equals(pushedAssignment.getVersion()));
            pushedAssignment.mAllocationChanged = allocationChanged;

            // 600000 ms is 10 minutes. If the cached assignment was already marked changed and the
            // pushed one was modified within 10 minutes of it, the pushed one is dropped and the
            // cached one is kept.
            if((cachedAssignment != null) && cachedAssignment.mAllocationChanged &&
                    (Math.abs((cachedAssignment.getDateModified().longValue()
                            - pushedAssignment.getDateModified().longValue())) < 600000L)) {
                it.remove();
            }
        }

        // Push the filtered assignments
        for (Map.Entry<String, TreatmentAssignment> entry : map.entrySet()) {
            String weblab = entry.getKey();
            TreatmentAssignment treatmentAssignment = entry.getValue();

            // An assignment that replaces a cached one inherits the cached keep-in-cache date, so
            // re-pushing a weblab does not extend its cache lifetime.
            if (mTreatments.containsKey(weblab)) {
                // Keep the cache date of the weblab already cached.
                long keepInCacheDate = mTreatments.get(weblab).getKeepInCacheDateInMillis();
                treatmentAssignment.mKeepInCacheDateInMillis = keepInCacheDate;
            }
            mTreatments.put(weblab, treatmentAssignment);
        }
    }

    /**
     * Set the current application version which the lifetime treatment assignments are
     *      binded to.
     *
     * @param applicationVersion String representation of the application version
     *
     * @throws IllegalArgumentException
     *     When applicationVersion it's null or an empty string
     */
    @Override
    public void setApplicationVersion(String applicationVersion) {
        if (applicationVersion == null || applicationVersion.isEmpty()) {
            throw new IllegalArgumentException("applicationVersion can't be null nor empty");
        }

        mApplicationVersion = applicationVersion;
    }

    /**
     * Set current session information
     *
     * @param info A non-null container of session specific information
     *
     * @throws IllegalArgumentException When info is null
     */
    @Override
    public void setSessionInfo(SessionInfo info) {
        if (info == null) {
            throw new IllegalArgumentException("info can't be null");
        }

        mSessionInfo = info;
    }

    /**
     * Loads the weblabs stored in the backup into the repository.
     */
    @Override
    public void restore() throws MobileWeblabException {
        try {
            // The measured time covers only readBackup.
            double startTime = System.currentTimeMillis();
            StorageEntity entity = mStorage.readBackup();
            double elapsedTime = System.currentTimeMillis() - startTime;
            Map<String, TreatmentAssignment> treatments = entity.mTreatments;
            Log.d("MobileWeblabAndroidClient", "Loaded " + treatments.size() + " assignments from the disk.");
            synchronized (mRestoreObject) {
                // Update the global state for platform specific weblabs
                updatePlatformSpecificWeblabs(treatments);

                mApplicationVersion = entity.mApplicationVersion;
                mSessionInfo = entity.mSessionInfo;
                // Restored assignments are merged into the existing map. Weblabs already present but
                // absent from the backup are kept.
                mTreatments.putAll(entity.mTreatments);
            }

            MobileWeblabMetricTask.logMetric(
                    "RepositoryRestoreReadBackupSuccess",
                    mWeblabClientIdentifier);
            MobileWeblabMetricTask.logTimerMetric(
                    "RepositoryRestoreReadBackupTime",
                    elapsedTime,
                    mWeblabClientIdentifier);
        } catch (IOException e) {
            MobileWeblabMetricTask.logErrorMetric(
                    "RepositoryRestoreReadBackupIOError",
                    e.getMessage(),
                    mWeblabClientIdentifier);
            throw new MobileWeblabException("An error occurred while trying to read from", e);
        } catch (RuntimeException e) {
            MobileWeblabMetricTask.logErrorMetric(
                    "RepositoryRestoreReadBackupParseError",
                    e.getMessage(),
                    mWeblabClientIdentifier);
            throw new MobileWeblabException("An error occurred while parsing the data from the storage", e);
        }
    }

    /**
     * Writes the current state of the repository to the storage.
     */
    @Override
    public void save() throws MobileWeblabException {
        if (mApplicationVersion == null || mApplicationVersion.isEmpty()) {
            throw new IllegalStateException("cannot save, the application version has not been set");
        }

        if (mSessionInfo == null) {
            throw new IllegalStateException("cannot save, the session info has not been set");
        }

        if (mTreatments.isEmpty()) {
            throw new IllegalStateException("cannot save, empty collection of weblabs");
        }

        // Copying the current repository state into it
        Map<String, TreatmentAssignment> treatments = new HashMap<>(mTreatments);
        StorageEntity entity = new StorageEntity(
                mApplicationVersion,
                new SessionInfo(mSessionInfo.mSessionId, mSessionInfo.mMarketplaceId),
                treatments);

        try {
            double startTime = System.currentTimeMillis();

            // Setting timestamp for keeping in cache for TAs being updated.
            for (TreatmentAssignment ta : entity.mTreatments.values()) {
                // A keep-in-cache date of zero marks an assignment that has never been stamped. It
                // is stamped with the current time of this save.
                if (ta.getKeepInCacheDateInMillis() == 0L) {
                    ta.mKeepInCacheDateInMillis = System.currentTimeMillis();
                }
            }

            // Drop default versions and assignments kept in cache too long before saving.
            filterAssignments(entity.mTreatments);
            mStorage.writeBackup(entity);
            double elapsedTime = System.currentTimeMillis() - startTime;
            MobileWeblabMetricTask.logTimerMetric(
                    "RepositorySaveWriteBackupTime",
                    elapsedTime,
                    mWeblabClientIdentifier);
            MobileWeblabMetricTask.logMetric(
                    "RepositorySaveWriteBackupSuccess",
                    mWeblabClientIdentifier);
        } catch (IOException e) {
            MobileWeblabMetricTask.logErrorMetric(
                    "RepositorySaveWriteBackupIOError",
                    e.getMessage(),
                    mWeblabClientIdentifier);
            throw new MobileWeblabException("An error ocurred while trying to write to storage",e);
        } catch (RuntimeException e) {
            MobileWeblabMetricTask.logErrorMetric(
                    "RepositorySaveWriteBackupParseError",
                    e.getMessage(),
                    mWeblabClientIdentifier);
            throw new MobileWeblabException("An error ocurred while parsing the data before writing to storage", e);
        }
    }
}
