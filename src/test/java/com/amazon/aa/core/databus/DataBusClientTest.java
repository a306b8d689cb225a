package com.amazon.aa.core.databus;

import static org.junit.Assert.assertTrue;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.databus.builder.MobileEngagementEventBuilder;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DataBusClientTest {

    @Before
    public void newProcess() {
        Jobs.newProcess();
    }

    @Test
    public void reportedEventReachesTheDataBusWithThePseudoIdToken() throws Exception {
        // The server must be running before the client is made and reports to it.
        Jobs.server();
        // Registered in this test's fresh Domain, so no client from an earlier test is reused.
        final DataBusClient client = Domain.sCurrent.getOrRegister(DataBusClient.class,
                new DataBusClientProvider(RuntimeEnvironment.getApplication()));

        // The ASIN marks this event so it can be found among the server's received events.
        client.reportEvent(new MobileEngagementEventBuilder()
                .withAssociatedAsin("B000TEST01")
                .withCounters(ImmutableMap.of("Clicked", 1L))
                .withTimers(ImmutableMap.of("Shown", 20L))
                .withClientTimestamp(new Date())
                .withFeatures(ImmutableList.of(Feature.RecentFinds))
                .withEventType(EventType.Click)
                .withEventLocation("HomeScreen")
                .withEventLocationId("RecentFinds")
                .withTag("tag")
                .withSubTag("subtag")
                .build());

        // The server only accepts the events of a request that carries a token it issued.
        Jobs.await(() -> {
            // An event matches if its JSON text contains the ASIN anywhere.
            for (final JsonObject event : LocalServer.get().mDataBusEvents) {
                if (event.toString().contains("B000TEST01")) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(LocalServer.get().mDataBusEvents.size() > 0);
    }
}
