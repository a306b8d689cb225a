package com.amazon.aa.core.visualsearch.services;

import static com.amazon.aa.core.visualsearch.SearchTesting.picture;
import static com.amazon.aa.core.visualsearch.SearchTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.visualsearch.SearchTesting;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.visualsearch.VisualSearchActivity;
import com.amazon.aa.core.visualsearch.VisualSearchPresenter;
import com.amazon.aa.core.visualsearch.concepts.ImageProcessorResponse;
import com.amazon.aa.core.visualsearch.concepts.VisualSearchDependencies;
import com.amazon.aa.core.visualsearch.concepts.result.ProductResult;
import com.amazon.aa.core.visualsearch.concepts.result.ShareResponse;
import com.amazon.aa.core.keywordsearch.ProductDetailKeywordSearchResponse;
import com.amazon.aa.core.common.callback.TryableCallbackBase;
import com.amazon.client.metrics.thirdparty.MetricEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The image search (flow-state engine stand-in, /vsearch/2.0, product details), the keyword search (PISA,
 * product details) and the share race, with the dependencies the visual search screen builds.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchServicesTest {
    /**
     * Dependencies as the visual search screen builds them, fetched once per test.
     */
    private VisualSearchDependencies mDependencies;
    private VisualSearchPresenter mPresenter;

    @Before
    public void setUp() throws Exception {
        SearchTesting.start();
        final Application app = RuntimeEnvironment.getApplication();
        // The presenter comes from the retained fragment of a loading-only activity, so services
        // are wired exactly as on screen.
        mPresenter = Robolectric.buildActivity(VisualSearchActivity.class, new Intent(app, VisualSearchActivity.class)
                .putExtra("com.amazon.aa.core.visualsearch.onlyshowloading", true)).setup().get()
                .getRetainedFragment().visualSearchPresenter;
        final AtomicReference<Object> dependencies = new AtomicReference<>();
        // Delivered asynchronously; setUp waits until the reference is set.
        mPresenter.getDependenciesService.getDependencies(event(), callback(dependencies));
        waitFor(() -> dependencies.get() != null);
        mDependencies = (VisualSearchDependencies) value(dependencies);
    }

    /** The value, or the error as the test's failure. */
    private static Object value(AtomicReference<Object> result) {
        // callback() stores errors as AssertionError, so a failed call rethrows here with its
        // cause attached instead of failing a cast.
        if (result.get() instanceof AssertionError) {
            throw (AssertionError) result.get();
        }
        return result.get();
    }

    private MetricEvent event() {
        return mPresenter.metricsHelperFactory.getAnonymousMetricsHelper()
                .newAnonymousMetricEvent(RuntimeEnvironment.getApplication(), "Test");
    }

    /**
     * Success and error both land in one reference. A success with a null value leaves it null, so
     * waitFor times out after 30 s.
     */
    private static <T> ResponseCallback<T, Throwable> callback(AtomicReference<Object> result) {
        return new ResponseCallback<T, Throwable>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onError(Throwable error) {
                result.set(new AssertionError(error));
            }
        };
    }

    /**
     * Sends a one-colour picture as an image share and blocks for the response.
     */
    private ImageProcessorResponse search(int rgb) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        mDependencies.imageSearchService.processImage(event(), RuntimeEnvironment.getApplication(),
                ContextualInput.createImageShareContextualInput("test", InputSource.IMAGE_SHARE,
                        picture(rgb).toString()), callback(result));
        waitFor(() -> result.get() != null);
        return (ImageProcessorResponse) value(result);
    }

    /**
     * Keeps the products' order, which the equality checks rely on.
     */
    private static List<String> asins(List<ProductResult> products) {
        final List<String> asins = new ArrayList<>();
        for (ProductResult product : products) {
            asins.add(product.mProductMatch.mAsin);
        }
        return asins;
    }

    @Test
    public void pictureGivesTheProductsTheServerFindsWithTheirDetails() throws Exception {
        final ImageProcessorResponse response = search(0xC0392B);

        assertEquals(List.of("B000LOCAL1"), asins(response.mProducts));
        assertEquals("Stoneware Coffee Mug, 12 oz, Red",
                response.mProducts.get(0).mProductDetails.mProductInfo.title);
        assertFalse(response.mSearchTerms.isEmpty());
    }

    @Test
    public void searchTermsWithoutProductsFallBackToKeywordSearch() throws Exception {
        // Magenta is near no product: the server answers only search terms, those of the nearest product.
        final ImageProcessorResponse response = search(0xFF00FF);

        // Throws IndexOutOfBoundsException if the server gave no terms.
        final String firstTerm = response.mSearchTerms.get(0).mSearchTerm;
        assertFalse(response.mProducts.isEmpty());
        for (ProductResult product : response.mProducts) {
            assertFalse(product.mProductDetails.mProductInfo.title.isEmpty());
        }
        // The products are those the keyword search finds for the first term.
        assertEquals(keywordSearch(firstTerm), asins(response.mProducts));
    }

    /**
     * Unlike callback(), the error is stored as the raw Throwable; the cast to List below then
     * fails with ClassCastException.
     */
    private List<String> keywordSearch(String query) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        mDependencies.imageSearchService.mProductDetailKeywordSearchService.getProductMatch(query, event(),
                new TryableCallbackBase<List<ProductDetailKeywordSearchResponse>, Throwable>() {
                    @Override
                    public void onSuccess(List<ProductDetailKeywordSearchResponse> value) {
                        result.set(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        result.set(error);
                    }
                });
        waitFor(() -> result.get() != null);
        final List<String> asins = new ArrayList<>();
        for (Object response : (List<?>) result.get()) {
            asins.add(((ProductDetailKeywordSearchResponse) response).mProductMatch.mAsin);
        }
        return asins;
    }

    @Test
    public void keywordSearchGivesTheMatchingProductsWithDetails() throws Exception {
        // Job 4: the PISA search with its token, then the product details of the ASINs.
        assertEquals(List.of("B000LOCAL2"), keywordSearch("kettle").subList(0, 1));
    }

    /**
     * Runs the share service on one input and blocks for its response.
     */
    private ShareResponse processUrl(ContextualInput input) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        mDependencies.shareService.processUrl(input, RuntimeEnvironment.getApplication(), event(),
                mPresenter.metricsHelperFactory.getAnonymousMetricsHelper(), callback(result));
        waitFor(() -> result.get() != null);
        return (ShareResponse) value(result);
    }

    @Test
    public void sharedPageWithoutComparisonGivesThePagePicturesProductsElseNothing() throws Exception {
        final String base = localserver.LocalServer.baseUrl();
        // The shop's list page has no product to compare: the search of the page's picture answers.
        final ShareResponse pictured = processUrl(new ContextualInput("test", base, InputSource.SHARE, base + "/shop/",
                null, null, null, base + "/images/B000LOCAL1.png"));
        assertNull(pictured.xCompResult);
        assertEquals(List.of("B000LOCAL1"), asins(pictured.imageProcessorResponse.mProducts));
        // No picture either: an empty response (the share screen shows its zero state).
        final ShareResponse neither = processUrl(new ContextualInput("test", base, InputSource.SHARE, base + "/shop/"));
        assertNull(neither.xCompResult);
        assertNull(neither.imageProcessorResponse);
    }
}
