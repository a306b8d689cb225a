/*
 * Builds and runs a client that hands out treatment assignments for a fixed set of registered
 * weblabs, backed by an on-disk repository and a rate-limited remote service. The constructor
 * validates its inputs, picks a cache policy and a storage type, and claims the cache folder. It
 * then restores any backup and keeps or resets the stored entries depending on whether the stored
 * session matches the current one. Reads go through getWeblab, which fills in a default treatment
 * for a registered weblab missing from the repository. Updates run on the executor through
 * updateAsync and updateImpl, which fetch assignments and store them through pushAll under a fair
 * read-write lock. The cache policy and the service call back into the client through the two
 * inner listener classes.
 */
package com.amazon.weblab.mobile;

import android.content.Context;

import com.amazon.weblab.mobile.cache.AutoPolicy;
import com.amazon.weblab.mobile.cache.DisabledPolicy;
import com.amazon.weblab.mobile.cache.ICachePolicy;
import com.amazon.weblab.mobile.cache.ICacheRefresher;
import com.amazon.weblab.mobile.cache.OnFirstPolicy;
import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.repository.FileStorage;
import com.amazon.weblab.mobile.repository.FlatBufferStorage;
import com.amazon.weblab.mobile.repository.IRepository;
import com.amazon.weblab.mobile.repository.LazyStorage;
import com.amazon.weblab.mobile.repository.Repository;
import com.amazon.weblab.mobile.repository.RepositoryFactory;
import com.amazon.weblab.mobile.repository.RepositoryType;
import com.amazon.weblab.mobile.service.IServiceProxy;
import com.amazon.weblab.mobile.service.ITriggerRequestListener;
import com.amazon.weblab.mobile.service.ServiceProxy;
import com.amazon.weblab.mobile.service.ratelimiter.RequestsRateLimiter;
import com.amazon.weblab.mobile.settings.ICacheConfiguration;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.Interval;
import com.amazon.weblab.mobile.settings.MobileWeblabCachePolicyType;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.utils.TestUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Every collaborator is created in the constructor. The casts to MobileWeblabClientAttributes and
 * MobileWeblabRuntimeConfiguration used throughout require the given attributes and configuration
 * to be those concrete classes; otherwise a ClassCastException is thrown.
 */
public class WeblabClientBase implements IMobileWeblabClient {

    public IServiceProxy mProxy;
    public IRepository mRepository;
    public IMobileWeblabClientAttributes mClientAttributes;
    public IMobileWeblabRuntimeConfiguration mConfiguration;
    public SessionInfo mSessionInfo;
    public CustomerInfo mCustomerInfo;
    /**
     * Being volatile, a new future written here is visible to threads that read it without the
     * monitor. It is replaced only inside the synchronized updateAsync.
     */
    public volatile Future<Boolean> mUpdateTask;
    public ExecutorService mExecutor;
    /**
     * The write side wraps repository pushes. The read side wraps lookups, saves and the session
     * snapshot taken in updateImpl.
     */
    public ReentrantReadWriteLock mReadWriteLock;
    /**
     * Checked before the repository in getWeblab, so an entry here overrides any cached or default
     * assignment. The code in this class only reads this map.
     */
    public ConcurrentHashMap<String, TreatmentAssignment> mLockedTreatments;
    /**
     * Built from the client identifier and the registered weblab names; getWeblab passes it each
     * assignment it returns.
     */
    public final WeblabClientDefaultMetricPublisher mDefaultMetricPublisher;

    /**
     * Constructor for initializing the mobile weblab client.
     * <p>
     * Takes the following arguments:
     * <ul>
     * <li>clientAttr: a collection of elements specifying the environment
     * which the client will be working with: weblab names, token environment</li>
     * <li>config: a collection of attributes specifying the operation mode of
     * the client: profile, cache, timeout, etc</li>
     * <li>sessionId: identifier for the client operating instance</li>
     * <li>marketplaceId: identifier for the client marketplace</li>
     * <li>directedId: identifier of the device or customer to access selected weblabs</li>
     * </ul>
     * The constructor will also load the weblabs values stored in the persistent cache
     * and will publish latency metrics.
     *
     * @param clientAttr   mobile weblab client attributes
     * @param config       mobile weblab client configuration
     * @param sessionId    the session unique identifier
     * @param marketplaceId the marketplace unique identifier
     * @param directedId   the directedId unique identifier (customer or device)
     * @param app          the SDK caller application instance
     */

    public WeblabClientBase(final IMobileWeblabClientAttributes clientAttr,
                               final IMobileWeblabRuntimeConfiguration config,
                               final String sessionId,
                               final String marketplaceId,
                               final String directedId,
                               final Context app) {
        // Start time for the overall init latency metric logged at the end of the constructor.
        final long sdkStartupTime = System.currentTimeMillis();
        if (clientAttr == null) {
            throw new IllegalArgumentException("clientAttr can't be null");
        }
        if (config == null) {
            throw new IllegalArgumentException("config can't be null");
        }
        // Null and empty are both rejected for the session and marketplace ids, while directedId
        // gets no check here.
        if (sessionId == null || sessionId.isEmpty()) {
            throw new IllegalArgumentException("sessionId can't be null nor empty");
        }
        if (marketplaceId == null || marketplaceId.isEmpty()) {
            throw new IllegalArgumentException("marketplaceId can't be null nor empty");
        }
        if (app == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        mSessionInfo = new SessionInfo(sessionId, marketplaceId);
        mCustomerInfo = new CustomerInfo(directedId);
        mClientAttributes = clientAttr;
        //metric publisher
        mDefaultMetricPublisher = new WeblabClientDefaultMetricPublisher(
                ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier,
                ((MobileWeblabClientAttributes) mClientAttributes).getWeblabs().keySet()
        );

        mConfiguration = config;
        ApplicationContextHolder.setApplicationContext(app.getApplicationContext());
        final CacheListener cacheListener = new CacheListener();
        // The arguments are 0, mMaxDegree, 5000 ms, an unbounded LinkedBlockingQueue and the
        // client identifier. This executor runs the updateAsync task and is also handed to every
        // WeblabBase.
        mExecutor = new ExceptionLoggingThreadPoolExecutor(
                0,
                ((MobileWeblabRuntimeConfiguration) mConfiguration).mMaxDegree,
                5000L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier);
        // Fair mode grants the lock roughly in arrival order, so a writer waiting to push
        // assignments is not starved by a steady stream of getWeblab readers.
        mReadWriteLock = new ReentrantReadWriteLock(true);
        mLockedTreatments = new ConcurrentHashMap<String, TreatmentAssignment>();

        final MobileWeblabCachePolicyType weblabCachePolicyType =
                ((MobileWeblabRuntimeConfiguration) mConfiguration).mUpdatePolicy;
        final Interval monitoringInterval = ((MobileWeblabRuntimeConfiguration) mConfiguration)
                                            .mTtl;
        final ICachePolicy cachePolicy;
        // DISABLED and AUTO take no arguments, and only ONFIRST uses the configured mTtl interval.
        // Any other enum value makes construction fail.
        switch (weblabCachePolicyType) {
            case DISABLED:
                cachePolicy = new DisabledPolicy();
                break;
            case AUTO:
                cachePolicy = new AutoPolicy();
                break;
            case ONFIRST:
                cachePolicy = new OnFirstPolicy(monitoringInterval);
                break;
            default:
                throw new UnsupportedOperationException(weblabCachePolicyType + " is not supported");
        }
        // The policy requests refreshes through CacheListener, which ends in updateAsync.
        cachePolicy.setListener(cacheListener);
        RepositoryType repositoryType = getRepositoryType();
        String folder = ((MobileWeblabRuntimeConfiguration) mConfiguration).mDirectory;
        String identifier = ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier;
        // a folder can only be used by one repository
        if (RepositoryFactory.sFolder.contains(folder)) {
            // A second client configured with the same mDirectory fails here. The folder enters
            // the static set only after this check passes, inside each supported case below, so an
            // unsupported repository type leaves it unregistered.
            throw new RuntimeException(String.format("The %s it is in use by another repository", folder));
        }
        final Repository repository;
        // LAZY and FLATBUFFERS both attach a failsafe repository over the same folder, identifier
        // and cache policy, which loadCacheFromRepository switches to when restoring the primary
        // fails. LAZY falls back to FileStorage and FLATBUFFERS to a second FlatBufferStorage;
        // FILE has no failsafe.
        switch (repositoryType) {
            case FILE:
                RepositoryFactory.sFolder.add(folder);
                repository = new Repository(cachePolicy, new FileStorage(folder, identifier), identifier);
                break;
            case LAZY:
                RepositoryFactory.sFolder.add(folder);
                repository = new Repository(cachePolicy, new LazyStorage(folder, identifier), identifier);
                repository.mFailsafeRepository = new Repository(cachePolicy, new FileStorage(folder, identifier),
                        identifier);
                break;
            case FLATBUFFERS:
                RepositoryFactory.sFolder.add(folder);
                repository = new Repository(cachePolicy, new FlatBufferStorage(folder, identifier), identifier);
                repository.mFailsafeRepository = new Repository(cachePolicy,
                        new FlatBufferStorage(folder, identifier), identifier);
                break;
            default:
                throw new RuntimeException(String.format("The %s is not supported", repositoryType.toString()));
        }
        mRepository = repository;
        final ServiceListener mobileWeblabServiceListener = new ServiceListener();
        final IServiceProxy serviceProxy = new ServiceProxy(
                mClientAttributes,
                mConfiguration,
                mobileWeblabServiceListener
        );
        // mProxy, the rate limiter wrapping the real proxy, is what updateImpl and every
        // WeblabBase receive.
        mProxy = new RequestsRateLimiter(serviceProxy, identifier);
        // Same value as repositoryType above, read again from the configuration.
        final RepositoryType repoType = getRepositoryType();
        final long repoStartTime = System.currentTimeMillis();
        // The cast holds only if the chosen storage is a FileStorage. Without a backup, or when
        // restoring fails, refreshRepository runs with cleanCache false, which always clears the
        // repository and, for FILE, refills it with defaults.
        if (((FileStorage) ((Repository) mRepository).mStorage).hasBackup()) {
            try {
                loadCacheFromRepository(0);
                final SessionInfo repoSessionInfo = ((Repository) mRepository).mSessionInfo;
                // If the stored cache belongs to the same session, validated entries are kept and
                // are wiped only when mCleanUpAtInit is set. A different session passes cleanCache
                // false, which clears the repository whatever mUpdateAtInit holds, because
                // forceCleaning only matters when cleanCache is true.
                if (mSessionInfo.equals(repoSessionInfo)) {
                    refreshRepository(true,
                            ((MobileWeblabRuntimeConfiguration) mConfiguration).mCleanUpAtInit, repoType);
                } else {
                    refreshRepository(false, ((MobileWeblabRuntimeConfiguration)
                            mConfiguration).mUpdateAtInit, repoType);
                }
            } catch (MobileWeblabException e) {
                // Restoring failed for the primary and for any failsafe, so the client starts from
                // a cleared repository. By this point mRepository may already point at the
                // failsafe.
                refreshRepository(false, ((MobileWeblabRuntimeConfiguration)
                            mConfiguration).mCleanUpAtInit, repoType);
            }
        } else {
            refreshRepository(false, ((MobileWeblabRuntimeConfiguration)
                    mConfiguration).mCleanUpAtInit, repoType);
        }
        MobileWeblabMetricTask.logTimerMetric("WeblabClientBaseRefreshRepoLatency",
                        System.currentTimeMillis() - repoStartTime,
                        ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier);
        // The fetch is queued only after the repository is ready. updateAsync just submits the
        // task, so the constructor does not wait for the service.
        if (((MobileWeblabRuntimeConfiguration) mConfiguration).mUpdateAtInit) {
            updateAsync();
        }
        MobileWeblabMetricTask.logTimerMetric("WeblabClientBaseClientInitLatency",
                        System.currentTimeMillis() - sdkStartupTime,
                        ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier);
    }

    /**
     * Only configurations implementing ICacheConfiguration choose the repository type, which is
     * read through the MobileWeblabRuntimeConfiguration cast. Any other configuration gets FILE.
     */
    public RepositoryType getRepositoryType() {
        if (mConfiguration instanceof ICacheConfiguration) {
            return ((MobileWeblabRuntimeConfiguration) mConfiguration).mRepositoryType;
        } else {
            return RepositoryType.FILE;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.weblab.mobile.IMobileWeblabClient#getWeblab(java.lang.String)
     */
    @Override
    public IMobileWeblab getWeblab(final String weblabName) {
        if (weblabName == null) {
            throw new IllegalArgumentException("weblabName can't be null");
        }
        if (weblabName.isEmpty()) {
            throw new IllegalArgumentException("weblabName can't be empty");
        }
        // Only weblabs registered in the client attributes can be read. An unknown name is logged
        // as an error metric and rejected with IllegalStateException, not
        // IllegalArgumentException.
        if (!((MobileWeblabClientAttributes) mClientAttributes).getWeblabs().containsKey(weblabName)) {
            String errorMessage = "No registered weblab for " + weblabName;
            MobileWeblabMetricTask.logErrorMetric("WeblabClientBaseGetWeblabNotRegistered",
                            errorMessage,
                            ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier);
            throw new IllegalStateException(errorMessage);
        }

        // Locked treatments are served without taking the lock and without publishing the
        // default-recorded or success metrics.
        if (mLockedTreatments.containsKey(weblabName)) {
            MobileWeblabMetricTask.logMetric("WeblabClientBaseGetWeblabLockedWeblab",
                            ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier);
            return new WeblabBase(
                    mLockedTreatments.get(weblabName), mSessionInfo, mCustomerInfo, mExecutor, mProxy,
                    ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier
            );
        }

        // A registered weblab missing from the repository gets its configured default pushed under
        // the write lock, so the lookup below has an entry to return. This containsKey check
        // itself runs outside the lock.
        if (!((Repository) mRepository).mTreatments.containsKey(weblabName)) {
            final TreatmentAssignment defaultTreatment =
                    createDefaultTreatment(weblabName,
                            ((MobileWeblabClientAttributes) mClientAttributes).getWeblabs().get(weblabName));
            final Map<String, TreatmentAssignment> defaultWeblabFetched = new HashMap<String, TreatmentAssignment>();
            defaultWeblabFetched.put(weblabName, defaultTreatment);
            mReadWriteLock.writeLock().lock();
            try {
                ((Repository) mRepository).pushAll(defaultWeblabFetched, mCustomerInfo);
            } finally {
                mReadWriteLock.writeLock().unlock();
            }
        }

        // The read lock lets lookups run alongside each other while excluding pushes. The write
        // lock above is released first, because a ReentrantReadWriteLock cannot upgrade from read
        // to write.
        mReadWriteLock.readLock().lock();
        try {
            final TreatmentAssignment assignment =
                    ((Repository) mRepository).getTreatmentAssignment(weblabName);
            WeblabBase weblab = new WeblabBase(
                    assignment, mSessionInfo, mCustomerInfo, mExecutor,
                    mProxy, ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier
            );
            mDefaultMetricPublisher.checkAndPublishdDefaultWeblabRecorded(assignment);
            MobileWeblabMetricTask.incrementPeriodicMetric("WeblabClientBaseGetWeblabSuccess",
                            ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier, 1.0);
            return weblab;
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the lookup or from WeblabBase is logged as a
            // failure metric and rethrown unchanged. The read lock is still released in finally.
            MobileWeblabMetricTask.logErrorMetric("WeblabClientBaseGetWeblabFailure",
                            e.getMessage(),
                            ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier);
            throw e;
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    /**
     * Builds the fallback assignment for a weblab from the given treatment, the fixed Default
     * version string, zero for both numeric fields, false for the boolean and the current time.
     * The result is explicitly left unlocked.
     */
    public final TreatmentAssignment createDefaultTreatment(
            final String weblabId, final String defaultTreatment) {
        final TreatmentAssignment defaultTreatmentAssignment = new TreatmentAssignment(
                weblabId,
                defaultTreatment,
                "com.amazon.weblab.mobile.version.Default",
                0L,
                0L,
                false,
                System.currentTimeMillis());
        defaultTreatmentAssignment.mLocked = false;
        return defaultTreatmentAssignment;
    }

    /**
     * On failure, mRepository switches to the failsafe and the restore is retried with a higher
     * count. For example, if call 0 fails and a failsafe exists, call 1 restores the failsafe. If
     * that also fails and the failsafe has no failsafe of its own, a wrapped exception propagates,
     * and a count of 2 would be rejected by the guard. The switch to the failsafe is not undone
     * afterwards.
     */
    public final void loadCacheFromRepository(final int retryCount) throws MobileWeblabException {
        if (retryCount > 1) {
            throw new MobileWeblabException("Retried too many times in repository");
        }
        final long loadCacheStartTime = System.currentTimeMillis();
        try {
            try {
                ((Repository) mRepository).restore();
            } catch (MobileWeblabException e) {
                // fall back to the failsafe repository, if there is one
                if (((Repository) mRepository).mFailsafeRepository != null) {
                    mRepository = ((Repository) mRepository).mFailsafeRepository;
                    loadCacheFromRepository(retryCount + 1);
                } else {
                    throw new MobileWeblabException(e);
                }
            }
        } finally {
            // Running in finally, each nested attempt logs its own latency and the outer call logs
            // the total, whether or not restoring succeeded.
            MobileWeblabMetricTask.logTimerMetric("WeblabClientBaseLoadCacheLatency",
                    System.currentTimeMillis() - loadCacheStartTime,
                    ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier);
        }
    }

    /**
     * Stores fetched treatments only when their session equals the client's session. Results for
     * any other session are dropped without an error.
     */
    public final void pushAll(final SessionInfo sessionInfo,
                         final CustomerInfo customerInfo,
                         final Map<String, TreatmentAssignment> treatments)
                                    throws MobileWeblabException {
        boolean sameSession;
        // The comparison and the push share one write-lock section, which excludes getWeblab
        // readers and other pushes while the repository changes.
        mReadWriteLock.writeLock().lock();
        try {
            sameSession = mSessionInfo.equals(sessionInfo);
            if (sameSession) {
                ((Repository) mRepository).pushAll(treatments, customerInfo);
            }
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        // Saving happens under the read lock only, so getWeblab lookups can continue during the
        // disk write while pushes still wait. sameSession was captured while the write lock was
        // held.
        if (sameSession) {
            mReadWriteLock.readLock().lock();
            try {
                ((Repository) mRepository).save();
            } finally {
                mReadWriteLock.readLock().unlock();
            }
        }
    }

    /**
     * Resets the repository contents for the current session. With cleanCache true, cached entries
     * are kept unless forceCleaning also clears them. With cleanCache false the repository is
     * always cleared, so forceCleaning has no effect in that case.
     */
    public void refreshRepository(boolean cleanCache, boolean forceCleaning,
                                     RepositoryType repoType) {
        // LAZY and FLATBUFFERS only clear and restamp the repository, without pushing defaults;
        // getWeblab adds each default on first read.
        if (repoType.equals(RepositoryType.LAZY) ||
                repoType.equals(RepositoryType.FLATBUFFERS)) {
            long refreshRepoStartTime = System.currentTimeMillis();
            if (forceCleaning || !cleanCache) {
                ((Repository) mRepository).clear();
            }
            ((Repository) mRepository).setSessionInfo(mSessionInfo);
            ((Repository) mRepository).setApplicationVersion(
                    ((MobileWeblabClientAttributes) mClientAttributes).mAppVersion);
            MobileWeblabMetricTask.logTimerMetric("RepositoryRestoreRefreshTime",
                            System.currentTimeMillis() - refreshRepoStartTime,
                            ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier);
        } else {
            long refreshRepoStartTime = System.currentTimeMillis();
            final Map<String, TreatmentAssignment> assignments = new HashMap<String, TreatmentAssignment>();
            // For FILE, each registered weblab gets an assignment. With cleanCache true, a
            // validated cached entry is kept and its keep-in-cache time set to now; otherwise the
            // configured default is used. Example: with A validated in the cache and B not,
            // cleanCache true gives A cached and B default, and cleanCache false gives defaults
            // for both.
            for (final Map.Entry<String, String> resource
                    : ((MobileWeblabClientAttributes) mClientAttributes).getWeblabs().entrySet()) {
                if (((Repository) mRepository).containsValidatedWeblab(resource.getKey()) && cleanCache) {
                    TreatmentAssignment treatmentAssignment = ((Repository) mRepository).getTreatmentAssignment(resource.getKey());
                    treatmentAssignment.mKeepInCacheDateInMillis = Calendar.getInstance().getTimeInMillis();
                    assignments.put(resource.getKey(), treatmentAssignment);
                } else {
                    assignments.put(resource.getKey(),
                            createDefaultTreatment(resource.getKey(), resource.getValue()));
                }
            }
            MobileWeblabMetricTask.logTimerMetric("WeblabClientBaseCacheUpdateLatency",
                        System.currentTimeMillis() - refreshRepoStartTime,
                        ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier);
            // Assignments were read before clearing. So with cleanCache and forceCleaning both
            // true, the kept entries for registered weblabs are pushed back, while entries for
            // weblabs no longer registered are not.
            if (forceCleaning) {
                ((Repository) mRepository).clear();
            } else if (!cleanCache) {
                ((Repository) mRepository).clear();
            }
            ((Repository) mRepository).setSessionInfo(mSessionInfo);
            ((Repository) mRepository).setApplicationVersion(
                    ((MobileWeblabClientAttributes) mClientAttributes).mAppVersion);
            ((Repository) mRepository).pushAll(assignments, mCustomerInfo);
            // Timed from the same start as the latency metric above, so this covers the whole
            // refresh.
            MobileWeblabMetricTask.logTimerMetric("RepositoryRestoreRefreshTime",
                            System.currentTimeMillis() - refreshRepoStartTime,
                            ((MobileWeblabClientAttributes) mClientAttributes).mIdentifier);
            }
    }

    /**
     * Starting an async request to retrieve all weblabs
     *
     * @return the pending update task
     */
    synchronized public Future<Boolean> updateAsync() {
        // Coalesces requests: a new task is submitted only when none exists or the previous one
        // has finished. Otherwise callers, including cache-policy refreshes, get the in-flight
        // future. Synchronization keeps two callers from both submitting.
        if (mUpdateTask == null || mUpdateTask.isDone()) {
            Callable<Boolean> task = new Callable<Boolean>() {
                @Override
                public Boolean call() throws MobileWeblabException {
                    // A MobileWeblabException from updateImpl is held by the future and raised
                    // from Future.get as an ExecutionException.
                    updateImpl();
                    return true;
                }
            };

            TestUtils.logIfUnderTest(String.format(Locale.US,
                    "updateAsync:enqueued - parameters: directedId=%s, sessionId=%s, marketplaceId=%s ",
                    mCustomerInfo.mDirectedId,
                    mSessionInfo.mSessionId,
                    mSessionInfo.mMarketplaceId));
            mUpdateTask = mExecutor.submit(task);
        } else {
            TestUtils.logIfUnderTest(String.format(Locale.US,
                    "updateAsync:already in flight - parameters: directedId=%s, sessionId=%s, marketplaceId=%s ",
                    mCustomerInfo.mDirectedId,
                    mSessionInfo.mSessionId,
                    mSessionInfo.mMarketplaceId));

        }

        return mUpdateTask;
    }

    /**
     * Calling upstream to retrieve last published treatments assignments and updates repository.
     *
     * @return True
     * @throws MobileWeblabException
     */
    public final boolean updateImpl() throws MobileWeblabException {
        TestUtils.logIfUnderTest(String.format(Locale.US,
                "updateImpl:start - parameters: directedId=%s, sessionId=%s, marketplaceId=%s ",
                mCustomerInfo.mDirectedId,
                mSessionInfo.mSessionId,
                mSessionInfo.mMarketplaceId));
        final SessionInfo sessionInfo;
        // The session is read once under the read lock and used for every request in the loop.
        // pushAll then discards results whenever the client session differs from this snapshot.
        mReadWriteLock.readLock().lock();
        try {
            sessionInfo = mSessionInfo;
        } finally {
            mReadWriteLock.readLock().unlock();
        }

        int weblabCount;
        do {
            // The loop repeats when the registered count changed during the request. Example: 3
            // weblabs are registered at the start and one is added during the service call; after
            // pushAll the size is 4, so a second request covers all 4. Only the count is compared.
            weblabCount = ((MobileWeblabClientAttributes) mClientAttributes).getWeblabs().size();
            // A fresh CustomerInfo holding just the current directed id is sent with the request
            // and passed to pushAll.
            final CustomerInfo customerInfo = new CustomerInfo(mCustomerInfo.mDirectedId);
            // Requests every name registered at this moment through the rate-limited proxy. An
            // exception here or from pushAll leaves the loop and propagates to the caller.
            final Map<String, TreatmentAssignment> treatments = mProxy.getTreatmentAssignments(
                    sessionInfo,
                    customerInfo,
                    ((MobileWeblabClientAttributes) mClientAttributes).getWeblabs().keySet()
            ).mTreatmentAssignments;

            // stored only if the session hasn't changed meanwhile
            pushAll(
                    sessionInfo,
                    customerInfo,
                    treatments
            );
            // repeat if weblabs were registered while the request was running
        } while (weblabCount != ((MobileWeblabClientAttributes) mClientAttributes).getWeblabs().size());

        TestUtils.logIfUnderTest("updateImpl:end");
        return true;
    }

    // ---------------------------------------------------------------------------------
    // LISTENER HELP METHOD AND CLASS
    // ---------------------------------------------------------------------------------

    /**
     * Cache refresher handed to the cache policy.
     */
    public class CacheListener implements ICacheRefresher {
        /**
         * Called by the cache policy. Because updateAsync coalesces, repeated calls made while a
         * fetch is running share one request.
         */
        @Override
        public void forceCacheRefresh() {
            // An expired assignment asks for new assignments in the background.
            updateAsync();
        }
    }

    /**
     * Implements what should be done when the service warns about mismatch session or device id
     * values between the client and the service. In this case, the received treatments are
     * pushed into the repository.
     */
    public class ServiceListener implements ITriggerRequestListener {
        /**
         * Treatments the service sends after a mismatch pass through the same session check as
         * normal updates. A MobileWeblabException from pushing or saving is caught here and not
         * passed back to the service layer.
         */
        public void notifyMismatchAllocation(final SessionInfo sessionInfo, final CustomerInfo
                customerInfo, final Map<String, TreatmentAssignment> treatments) {
            try {
                pushAll(sessionInfo, customerInfo, treatments);
            } catch (MobileWeblabException e) {
            }
        }
    }
}
