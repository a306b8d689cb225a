/*
 * Turns weblab client calls into HTTP requests through ServiceClient: fetching treatment
 * assignments and recording triggers. The constructor checks the attributes and runtime
 * configuration, then builds the filter cache, base path provider and client from them.
 * getTreatmentAssignments sends an AssignmentsServiceRequest and converts the returned map with
 * constructTreatmentMap, which gives every entry the same expiration, taken from the response's
 * cache interval or the default TTL. recordTrigger skips triggers already sent within the filter
 * cache window, sends the rest through recordTriggerImpl, and then resends the platform's pending
 * treatments. When the service reports an allocation mismatch, recordTriggerImpl passes the
 * service's assignment to the listener.
 */
package com.amazon.weblab.mobile.service;

import android.util.Log;

import com.amazon.weblab.mobile.WeblabClientBase;
import com.amazon.weblab.mobile.experimental.PlatformWeblabsGlobalState;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.Interval;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;
import com.amazon.weblab.mobile.utils.TestUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The class is the proxy to communicate with the Mobile Weblab Service.
 */
public class ServiceProxy implements IServiceProxy {
  public IMobileWeblabClientAttributes mAttributes;
  /**
   * Lifetime used for new assignments when a response carries no cache interval.
   */
  public Interval mDefaultTtl;
  public MobileWeblabServiceEndpoint mEndpointType;
  public ServiceClient mClient;
  /**
   * Maps a session/customer/assignment key to the time of its last successful trigger, so repeats
   * can be suppressed.
   */
  public RequestFilterCache mRequestFilterCache;
  public BasePathProvider mBasePathProvider;
  /**
   * recordTriggerImpl casts this to WeblabClientBase.ServiceListener, so any other listener type
   * fails there with a ClassCastException.
   */
  public ITriggerRequestListener mListener;

  /**
   * Constructor of {@link ServiceProxy}.
   * 
   * @param attr
   *          - the client attributes, see
   *          {@link MobileWeblabClientAttributes}.
   * @param runtimeConf
   *          - the runtime configuration, see
   *          {@link MobileWeblabRuntimeConfiguration}.
   * @param listener
   *          - the listener notified about trigger requests.
   * @throws IllegalArgumentException
   *           : Thrown when listener, attr, runtimeConf or their required
   *           fields are null.
   */
  public ServiceProxy(IMobileWeblabClientAttributes attr, IMobileWeblabRuntimeConfiguration runtimeConf,
      ITriggerRequestListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException("listener can't be null.");
    }

    if (attr == null) {
      throw new IllegalArgumentException("attr can't be null.");
    }

    // Any other attributes implementation fails here with a ClassCastException instead of an
    // IllegalArgumentException; runtimeConf below is cast the same way.
    if (((MobileWeblabClientAttributes) attr).getWeblabs() == null) {
      throw new IllegalArgumentException("weblab map in attr can't be null.");
    }

    if (runtimeConf == null) {
      throw new IllegalArgumentException("runtimeConf can't be null.");
    }

    Interval ttl = ((MobileWeblabRuntimeConfiguration) runtimeConf).mTtl;

    if (ttl == null) {
      throw new IllegalArgumentException("ttl in runtimeConf can't be null.");
    }

    MobileWeblabServiceEndpoint endpoint =
        ((MobileWeblabRuntimeConfiguration) runtimeConf).mEndpoint;

    if (endpoint == null) {
      throw new IllegalArgumentException("endpoint in runtimeConf can't be null.");
    }

    mListener = listener;
    mAttributes = attr;
    mDefaultTtl = ttl;
    mEndpointType = endpoint;
    // The filter cache and the client both get the client identifier, which tags every metric
    // logged by this class.
    mRequestFilterCache = new RequestFilterCache(((MobileWeblabClientAttributes) mAttributes).mIdentifier);
    mBasePathProvider = new BasePathProvider();
    mClient = new ServiceClient(((MobileWeblabRuntimeConfiguration) runtimeConf).mRetries,
                                ((MobileWeblabClientAttributes) mAttributes).mIdentifier);
  }

  /**
   * Builds the assignment map only for the requested weblabs found in the service map. For
   * example, with weblabs {A, B, C}, A returned with treatment T1 and version v3, B returned with
   * a null treatment, and C absent: A maps to T1/v3. B takes its treatment from the attribute
   * weblab map with the Default version, or is dropped if that map has none. C is skipped.
   */
  public final MobileWeblabGetTreatmentAssignmentResponse constructTreatmentMap(
      Collection<String> weblabs, Map<String, ServiceAssignment> serviceAssignmentsMap, Interval cache) {
    if (cache == null) {
      cache = this.mDefaultTtl;
    }

    long requestTimeStamp = System.currentTimeMillis();
    // All entries share one expiration. With a 15-minute interval it is now + 900000 ms.
    long expirationTimeStamp = requestTimeStamp + cache.convertTo(TimeUnit.MILLISECONDS);
    Map<String, TreatmentAssignment> assignments = new HashMap<String, TreatmentAssignment>(serviceAssignmentsMap.size());

    for (String weblab : weblabs) {
      if (!serviceAssignmentsMap.containsKey(weblab)) {
        continue;
      }

      ServiceAssignment serviceAssignment = serviceAssignmentsMap.get(weblab);
      String treatment = serviceAssignment.mTreatment;

      String allocationVersion = serviceAssignment.mAllocationVersion;

      // A missing treatment marks the version as Default. A treatment without a version marks it
      // as Locked.
      if (treatment == null || allocationVersion == null) {
        if (treatment == null) {
          allocationVersion = "com.amazon.weblab.mobile.version.Default";
        } else {
          allocationVersion = "com.amazon.weblab.mobile.version.Locked";
        }
      }

      // Fall back to the treatment from the client attributes when the
      // service returns none.
      if (treatment == null) {
        treatment = ((MobileWeblabClientAttributes) mAttributes).getWeblabs().get(weblab);
      }

      // A weblab with no treatment from either source is left out of the result rather than stored
      // with null.
      if (treatment != null) {
        assignments.put(weblab,
                        new TreatmentAssignment(weblab,
                                                treatment,
                                                allocationVersion,
                                                requestTimeStamp,
                                                expirationTimeStamp,
                                                serviceAssignment.mMayTrigger,
                                                0l));
      }
    }

    return new MobileWeblabGetTreatmentAssignmentResponse(assignments);
  }

  @Override
  public MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(SessionInfo session,
                                                                            CustomerInfo customer,
                                                                            Collection<String> weblabNames)
      throws MobileWeblabException {
    // An empty request returns at once, before the session check and without a network call.
    if (weblabNames.isEmpty()) {
      return new MobileWeblabGetTreatmentAssignmentResponse(Collections.<String, TreatmentAssignment> emptyMap());
    }

    if (session == null) {
      throw new IllegalArgumentException("sessionInfo can't be null.");
    }

    // The endpoint host depends on both the session's marketplace and the configured endpoint
    // type.
    String basePath = mBasePathProvider.getBasePath(session.mMarketplaceId, mEndpointType);

    ServiceRequest serviceRequest =
        new AssignmentsServiceRequest(mAttributes, session, customer, weblabNames);

    ServiceResponse serviceResponse = null;

    try {
      // Latency covers only the HTTP call, not the conversion of the response.
      final long requestTimeStampForInvoke = System.currentTimeMillis();
      serviceResponse = mClient.invoke(basePath, serviceRequest);
      final long requestEndTimeStampForInvoke = System.currentTimeMillis();

      final long latency =
          requestEndTimeStampForInvoke - requestTimeStampForInvoke;

      Map<String, ServiceAssignment> serviceAssignmentsMap = serviceResponse.mTreatments;

      // A response with no assignments counts as a failure even though the HTTP call succeeded.
      if (serviceAssignmentsMap == null || serviceAssignmentsMap.isEmpty()) {
        Log.e("MobileWeblabAndroidClient", "Service doesn't return assignments.");
        MobileWeblabMetricTask.logErrorMetric("ServiceProxyGetTreatmentAssignmentsNullOrEmptyFailure",
                                        "Service doesn't return assignments.",
                                        ((MobileWeblabClientAttributes) mAttributes).mIdentifier);
        throw new MobileWeblabException("Service doesn't return assignments.");
      }

      Log.d("MobileWeblabAndroidClient",
            "Successfully retrieved " + serviceAssignmentsMap.size() + " assignments from the service.");

      MobileWeblabMetricTask.logMetric("ServiceProxyGetTreatmentAssignmentsSuccess",
                                 ((MobileWeblabClientAttributes) mAttributes).mIdentifier);
      MobileWeblabMetricTask.logTimerMetric("ServiceProxyGetTreatmentAssignmentsInvokeTime",
                                      latency,
                                      ((MobileWeblabClientAttributes) mAttributes).mIdentifier);
      // A null cache interval in the response makes constructTreatmentMap use mDefaultTtl.
      return constructTreatmentMap(weblabNames, serviceAssignmentsMap, serviceResponse.mCacheControl);
    } catch (IOException e) {
      Log.e("MobileWeblabAndroidClient", "Exception retrieving assignments from service.", e);
      MobileWeblabMetricTask.logErrorMetric("ServiceProxyGetTreatmentAssignmentsFailure",
                                      e.getMessage(),
                                      ((MobileWeblabClientAttributes) mAttributes).mIdentifier);
      throw new MobileWeblabException(e);
    }
  }

  @Override
  public MobileWeblabTriggerResult recordTrigger(TreatmentAssignment treatmentAssignment,
                                                 SessionInfo session,
                                                 CustomerInfo customer) throws MobileWeblabException {
    if (treatmentAssignment == null) {
      throw new IllegalArgumentException("treatment can't be null.");
    }

    if (session == null) {
      throw new IllegalArgumentException("sessionInfo can't be null.");
    }

    // The same key is rebuilt after a successful send, so lookup and store use identical keys.
    String requestKey = mRequestFilterCache.createKey(session, customer, treatmentAssignment);
    // For example, with a window of 3600000 a trigger stored 10 minutes earlier differs by 600000,
    // which is within the window, so SUCCESSFUL is returned with no request. Math.abs also treats
    // stored times in the future as recent.
    Long lastRequestTime = mRequestFilterCache.requestsMap.get(requestKey);
    // A trigger already recorded within the expiration window is not sent again.
    boolean isDuplicate = lastRequestTime != null
        && Math.abs(lastRequestTime.longValue() - Calendar.getInstance().getTimeInMillis())
            <= mRequestFilterCache.triggerExpirationDate;

    if (isDuplicate) {
      return MobileWeblabTriggerResult.SUCCESSFUL;
    }

    MobileWeblabTriggerResult result = recordTriggerImpl(treatmentAssignment, session, customer);
    // Only successful triggers are remembered. A rejected trigger is sent again on the next call.
    if (result == MobileWeblabTriggerResult.SUCCESSFUL) {
      mRequestFilterCache.requestsMap.put(mRequestFilterCache.createKey(session, customer, treatmentAssignment),
                                          Calendar.getInstance().getTimeInMillis());
    }

    // The pending platform treatments are resent on every call that gets past the duplicate check,
    // and their results are ignored. If one of them throws, the exception replaces this method's
    // result, although the filter cache has already been updated.
    List<TreatmentAssignment> treatmentsToResend =
        PlatformWeblabsGlobalState.getTreatmentsToTrigger();

    if (treatmentsToResend != null) {
      for (TreatmentAssignment ta : treatmentsToResend) {
        recordTriggerImpl(ta, session, customer);
      }
    }
    
    return result;
  }

  public final MobileWeblabTriggerResult recordTriggerImpl(TreatmentAssignment treatment,
                                                           SessionInfo session,
                                                           CustomerInfo customer)
      throws MobileWeblabException {
    // Sends one trigger per request by wrapping the single assignment in a singleton collection.
    String basePath = mBasePathProvider.getBasePath(session.mMarketplaceId, mEndpointType);
    ServiceRequest serviceRequest =
        new TriggersServiceRequest(mAttributes, session, customer, Collections.singleton(treatment));
    try {
      final long requestTimeStampForInvoke = System.currentTimeMillis();
      ServiceResponse response = mClient.invoke(basePath, serviceRequest);
      final long requestEndTimeStampForInvoke = System.currentTimeMillis();
      final long latency =
          requestEndTimeStampForInvoke - requestTimeStampForInvoke;
      MobileWeblabTriggerResult result = MobileWeblabTriggerResult.SUCCESSFUL;

      // The service returns an assignment for a weblab only when it disagrees with the trigger, so
      // any entry for this weblab means a mismatch.
      if (response.mTreatments.containsKey(treatment.mWeblab)) {
        result = MobileWeblabTriggerResult.REJECTED_FOR_ALLOCATION_MISMATCH;
      }

      if (result == MobileWeblabTriggerResult.REJECTED_FOR_ALLOCATION_MISMATCH) {
        TestUtils.logIfUnderTest("Trigger rejected for allocation mismatch for weblab " + treatment.mWeblab +
                                     " and treatment " + treatment.getTreatment());

        Collection<String> weblabName = Collections.singleton(treatment.mWeblab);

        Map<String, ServiceAssignment> serviceAssignmentsMap = response.mTreatments;
        // Converts only this weblab's returned assignment, with the response's cache interval, so
        // the listener receives a ready TreatmentAssignment map.
        MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignmentResponse =
            constructTreatmentMap(weblabName, serviceAssignmentsMap, response.mCacheControl);

        ((WeblabClientBase.ServiceListener) mListener).notifyMismatchAllocation(session,
                                                                                customer,
                                                                                getTreatmentAssignmentResponse
                                                                                    .mTreatmentAssignments);
        MobileWeblabMetricTask.logMetric("ServiceProxyRecordTriggerAllocationMismatch",
                                   ((MobileWeblabClientAttributes) mAttributes).mIdentifier);
        MobileWeblabMetricTask.logTimerMetric("ServiceProxyRecordTriggerInvokeTime",
                                        latency,
                                        ((MobileWeblabClientAttributes) mAttributes).mIdentifier);

      } else {
        TestUtils.logIfUnderTest("Trigger successfully recorded for weblab " + treatment.mWeblab +
                                     " and treatment " + treatment.getTreatment());

        MobileWeblabMetricTask.logTimerMetric("ServiceProxyRecordTriggerInvokeTime",
                                        latency,
                                        ((MobileWeblabClientAttributes) mAttributes).mIdentifier);
      }

      return result;
    } catch (IOException | UriTooLongException e) {
      TestUtils.logIfUnderTest("Exception while recording trigger for weblab " +
                                   treatment.mWeblab + " and treatment " + treatment.getTreatment());

      throw new MobileWeblabException(e);
    }
  }
}
