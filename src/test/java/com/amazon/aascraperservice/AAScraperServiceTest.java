package com.amazon.aascraperservice;

import static com.amazon.CoralAndroidClient.ClientBase.CoralCalls.await;
import static com.amazon.CoralAndroidClient.ClientBase.CoralCalls.handler;
import static com.amazon.CoralAndroidClient.ClientBase.CoralCalls.pointed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.scraper.client.ScraperServiceClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import localserver.LocalServer;

/** AAScraperService Supported and Listeners through the app's ScraperServiceClient and the local server. */
@RunWith(RobolectricTestRunner.class)
public class AAScraperServiceTest {

    private static ScraperServiceClient client() throws Exception {
        return pointed(new ScraperServiceClient(RuntimeEnvironment.getApplication(),
                new MetricsHelperFactory().getAnonymousMetricsHelper(), new Handler(Looper.getMainLooper()), 10000));
    }

    @Test
    public void supportedPointsAtTheZonesFilterFile() throws Exception {
        final SupportedRequest request = new SupportedRequest();
        request.isolationZones = Arrays.asList("FEDERATION_ANDROID", "NO_SUCH_ZONE");
        final CompletableFuture<Object> result = new CompletableFuture<>();

        client().supportedAsync(request, handler(result));

        assertEquals(Collections.singletonMap("FEDERATION_ANDROID",
                LocalServer.baseUrl() + "/scraper/supported/FEDERATION_ANDROID"),
                ((SupportedResponse) await(result)).spaceReferenceMap);
    }

    @Test
    public void listenersAreGivenForTheShopOriginOnly() throws Exception {
        final ScraperServiceClient client = client();
        final ListenersRequest request = new ListenersRequest();
        request.isolationZones = Collections.singletonList("FEDERATION_ANDROID");
        request.originURL = LocalServer.baseUrl();
        final CompletableFuture<Object> shopResult = new CompletableFuture<>();

        client.listenersAsync(request, handler(shopResult));

        final ListenersResponse shop = (ListenersResponse) await(shopResult);
        assertEquals(2, shop.listeners.size());
        final ListenerSpecificationWireType detail = shop.listeners.get(0);
        final List<String> paths = detail.locationSpace.included.get(
                "http://127.0.0.1:" + URI.create(LocalServer.baseUrl()).getPort());
        assertEquals(Collections.singletonList("/shop/product/.*"), paths);
        final ScraperSpecificationWireType title = detail.scraperSpecifications.get(0);
        assertEquals("DetailPageProductTitle", title.contentType);
        assertEquals("Xpath", title.expressionType);
        assertEquals(request.isolationZones, title.isolationZones);

        request.originURL = "https://elsewhere.example";
        final CompletableFuture<Object> otherResult = new CompletableFuture<>();
        client.listenersAsync(request, handler(otherResult));
        assertTrue(((ListenersResponse) await(otherResult)).listeners.isEmpty());
    }
}
