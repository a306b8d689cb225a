package com.amazon.weblab.mobile.service.ratelimiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.service.IServiceProxy;
import com.amazon.weblab.mobile.service.InternalServerErrorException;
import com.amazon.weblab.mobile.service.MobileWeblabGetTreatmentAssignmentResponse;
import com.amazon.weblab.mobile.service.ThrottledServiceCallException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestsRateLimiterTest {
    private static final SessionInfo SESSION = new SessionInfo("session", "ATVPDKIKX0DER");
    private static final CustomerInfo CUSTOMER = new CustomerInfo(null);
    private static final List<String> WEBLABS = Collections.singletonList("W");

    /** A service whose next answer the test sets: null for success, else the exception it throws. */
    private static final class Service implements IServiceProxy {
        MobileWeblabException mNextFailure;
        int mCalls;

        @Override
        public MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(
                final SessionInfo session, final CustomerInfo customer, final Collection<String> weblabNames)
                throws MobileWeblabException {
            // Counts every call that reaches the service, failing ones too, so a rejection by the
            // limiter shows as no new call.
            mCalls++;
            if (mNextFailure != null) {
                throw mNextFailure;
            }
            return new MobileWeblabGetTreatmentAssignmentResponse(Collections.<String, TreatmentAssignment>emptyMap());
        }

        @Override
        public MobileWeblabTriggerResult recordTrigger(final TreatmentAssignment assignment,
                                                       final SessionInfo session, final CustomerInfo customer) {
            return MobileWeblabTriggerResult.SUCCESSFUL;
        }
    }

    private static boolean allowed(final RequestsRateLimiter limiter) {
        try {
            limiter.getTreatmentAssignments(SESSION, CUSTOMER, WEBLABS);
            return true;
        } catch (final MobileWeblabException e) {
            // True whenever the request reached the service, even if the service failed; false
            // only for the limiter's own rejection.
            return !e.getMessage().endsWith("rejected the request");
        }
    }

    @Test
    public void serverErrorBacksOffAndTheBackOffDoubles() {
        final Service service = new Service();
        final RequestsRateLimiter limiter = new RequestsRateLimiter(service, "test");
        service.mNextFailure = new InternalServerErrorException("500");
        // The first call still reaches the service; its 500 starts the back-off.
        assertTrue(allowed(limiter));

        // Rejected without a call for 2 s plus up to 59 s of jitter.
        assertTrue(!allowed(limiter));
        assertEquals(1, service.mCalls);
        // 62 s is past the longest first wait of 2 + 59 = 61 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(62));
        assertTrue(allowed(limiter));
        assertEquals(2, service.mCalls);

        // Failing again, it is rejected until its (doubled) wait has passed.
        assertTrue(!allowed(limiter));
        // The doubled wait is at most 4 + 59 = 63 s, so 64 s clears it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(64));
        service.mNextFailure = null;
        assertTrue(allowed(limiter));
        // After a success there is no back-off: two calls in a row both go through, calls 3 and 4.
        assertTrue(allowed(limiter));
        assertEquals(4, service.mCalls);
    }

    @Test
    public void throttlingCoolsDownForOneToTwoHours() {
        final Service service = new Service();
        final RequestsRateLimiter limiter = new RequestsRateLimiter(service, "test");
        service.mNextFailure = new ThrottledServiceCallException("429");
        assertTrue(allowed(limiter));
        service.mNextFailure = null;

        // 59 minutes is still inside the cool-down of at least one hour.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(59));
        assertTrue(!allowed(limiter));
        // 121 minutes in all is past the two-hour upper bound.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(62));
        assertTrue(allowed(limiter));
        // The throttled call plus this one; the rejected call never reached the service.
        assertEquals(2, service.mCalls);
        try {
            // After a success, even a direct call must not throw.
            limiter.getTreatmentAssignments(SESSION, CUSTOMER, WEBLABS);
        } catch (final MobileWeblabException e) {
            fail("after a success requests go through again");
        }
    }
}
