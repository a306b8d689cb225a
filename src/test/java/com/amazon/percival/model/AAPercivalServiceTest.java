package com.amazon.percival.model;

import static com.amazon.CoralAndroidClient.ClientBase.CoralCalls.await;
import static com.amazon.CoralAndroidClient.ClientBase.CoralCalls.handler;
import static com.amazon.CoralAndroidClient.ClientBase.CoralCalls.pointed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.recommendations.client.PercivalServiceClient;
import com.amazon.bitproduct.model.ProductInfo;
import com.amazon.percival.model.transform.GetPercivalContentsActivityUnmarshaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** AAPercivalService GetPercivalContents through the app's PercivalServiceClient and the local server. */
@RunWith(RobolectricTestRunner.class)
public class AAPercivalServiceTest {

    /** Calls the service and waits for the result, which the client posts to the main looper. */
    private static Object call(GetPercivalContentsRequest request) throws Exception {
        final PercivalServiceClient client = pointed(new PercivalServiceClient(RuntimeEnvironment.getApplication(),
                new MetricsHelperFactory().getAnonymousMetricsHelper(), new Handler(Looper.getMainLooper()), 10000));
        final CompletableFuture<Object> result = new CompletableFuture<>();
        client.getPercivalContentsAsync(request, handler(result));
        return await(result);
    }

    private static GetPercivalContentsRequest request(String pageType, String matchedAsins) {
        final GetPercivalContentsRequest request = new GetPercivalContentsRequest();
        request.pageType = pageType;
        request.marketplace = "UK";
        request.token = "Foo";
        request.includeProductDetails = true;
        request.inputSignalMap = Collections.singletonMap("MATCHED_ASINS", matchedAsins);
        return request;
    }

    @Test
    public void recommendsOtherProductsOfTheMatchedCategories() throws Exception {
        final GetPercivalContentsResponse response =
                (GetPercivalContentsResponse) call(request("MOBILE_HOME_PAGE", "B000LOCAL3"));

        final List<Item> items = response.percivalContentList.get(0).itemList;
        final List<String> asins = new ArrayList<>();
        for (Item item : items) {
            asins.add(item.content);
        }
        assertEquals(Collections.singletonList("B000LOCAL4"), asins);
        final ProductInfo speaker = items.get(0).productInfo;
        assertEquals("Bluetooth Speaker, Waterproof, Blue", speaker.title);
        assertEquals("GBP", speaker.buyingPrice.currency);
        assertEquals(36.79, speaker.buyingPrice.value, 0.001);
        assertEquals(3.5f, speaker.displayAverageRating, 0.001f);
        assertEquals("1", response.metadataMap.get("matchedAsinCount"));
    }

    @Test
    public void unknownPageTypeIsAServiceException() throws Exception {
        // The client hands the service's exception on wrapped in a ClientException.
        final Throwable error = ((ClientException) call(request("CART_PAGE", ""))).getCause();
        assertTrue(error instanceof PercivalServiceException);
        assertTrue(error.getMessage().contains("CART_PAGE"));
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericReviewRatingIsNotWrapped() throws Exception {
        new GetPercivalContentsActivityUnmarshaller().UnmarshalOutput(
                "{\"percivalContentList\":[{\"itemList\":[{\"productInfo\":{\"reviews\":[{\"rating\":\"four\"}]}}]}]}");
    }

    @Test(expected = NativeException.class)
    public void contentThatIsNotAnObjectFailsTheResponse() throws Exception {
        new GetPercivalContentsActivityUnmarshaller().UnmarshalOutput("{\"percivalContentList\":[\"plain text\"]}");
    }
}
