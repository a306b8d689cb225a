package com.amazon.aa.core.cookiecompliance;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class CookieComplianceManagerTest {

    /**
     * A hand-moved clock starting at 1000 ms; the manager reads it through mNow::get.
     */
    private final AtomicLong mNow = new AtomicLong(1_000L);

    private CookieComplianceManager manager() {
        // Reset per manager rather than in @Before, since each test builds its manager first.
        Jobs.newProcess();
        final Context context = RuntimeEnvironment.getApplication();
        return new CookieComplianceManager(
                context.getSharedPreferences("cookies", Context.MODE_PRIVATE),
                new RuntimeProvider(context).provide(),
                Collections.singletonList(PreferredMarketplace.DE),
                mNow::get, 100L, 1_000L);
    }

    @Test
    public void firstTheNotificationThenTheReminderWhileActiveAndNoneOnceAcknowledged() {
        final CookieComplianceManager manager = manager();
        // The first check for a DE marketplace at 1000 ms gives EXISTING_CUSTOMER.
        assertEquals(CookieComplianceReminderType.EXISTING_CUSTOMER, manager.shouldDisplayReminder());
        // At 1050 ms, while the first notice is still active, a REMINDER is due.
        mNow.addAndGet(50L);
        assertEquals(CookieComplianceReminderType.REMINDER, manager.shouldDisplayReminder());
        manager.acknowledgeCookieReminder();
        // Once acknowledged, nothing is shown even 5000 ms later.
        mNow.addAndGet(5_000L);
        assertEquals(CookieComplianceReminderType.NONE, manager.shouldDisplayReminder());
    }

    @Test
    public void anUnacknowledgedReminderRecursAfterItsInterval() {
        final CookieComplianceManager manager = manager();
        manager.shouldDisplayReminder();
        // Unacknowledged: at 1500 ms nothing is shown; at 2000 ms the reminder comes back.
        mNow.addAndGet(500L);
        assertEquals(CookieComplianceReminderType.NONE, manager.shouldDisplayReminder());
        mNow.addAndGet(500L);
        assertEquals(CookieComplianceReminderType.REMINDER, manager.shouldDisplayReminder());
    }
}
