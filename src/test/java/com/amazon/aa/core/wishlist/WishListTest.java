package com.amazon.aa.core.wishlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.wishlist.client.WishListServiceClient;
import com.amazon.aa.core.wishlist.client.WishListServiceClientProvider;
import com.amazon.aa.core.wishlist.ui.WishListResultToastHolder;
import com.amazon.aa.core.wishlist.ui.WishListViewHolder;
import com.google.common.collect.ImmutableList;

import java.net.HttpCookie;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WishListTest {

    @Test
    public void listsTheWishListsAndAddsAProductOnceThenReportsItAlreadyAdded() throws Exception {
        Jobs.server();
        Jobs.newProcess();
        final Domain domain = Domain.sCurrent;
        final Application application = RuntimeEnvironment.getApplication();
        final ConfigurationSource<Configuration> configurationSource = domain.getOrRegister(
                TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                new TopLevelConfigurationSourceProvider(application));
        // get throws TimeoutException if the configuration does not arrive within 10 seconds.
        final Configuration configuration = configurationSource.getConfiguration().get(10, TimeUnit.SECONDS);
        // Metrics and runtime come through getOrRegister, so the client shares the instances held
        // by the current domain.
        final WishListServiceClient client = new WishListServiceClientProvider(application,
                domain.getOrRegister(com.amazon.aa.core.metrics.MetricsHelperFactory.class.getName(),
                        new MetricsHelperFactoryProvider()),
                domain.getOrRegister(com.amazon.aa.core.concepts.interfaces.Runtime.class.getName(),
                        new RuntimeProvider(application)),
                configuration.mWishListConfiguration).provide();
        final CustomerAttributes customer = new CustomerAttributes(true, false, false,
                ImmutableList.of(new HttpCookie("session-id", "wish-list-test")));
        // Service callbacks are delivered on the main looper.
        final Handler handler = new Handler(Looper.getMainLooper());

        // Jobs.call hands the lambda a callback and returns the value passed to it. The server has
        // two lists, and "Shopping List" comes first.
        final List<WishList> lists = Jobs.call(callback -> client.getWishLists(customer, handler, callback));
        assertEquals(2, lists.size());
        assertEquals("Shopping List", lists.get(0).mName);

        // The lists show as rows; tapping one hands it to the delegate, which adds the product.
        final WishListViewHolder viewHolder = new WishListViewHolder(new FrameLayout(application),
                LayoutInflater.from(application));
        // Each list becomes one row in mListsLayout, in the same order, so child 0 is
        // lists.get(0).
        viewHolder.updateContents(lists);
        final AtomicReference<WishList> tapped = new AtomicReference<>();
        // The delegate becomes a method reference that only records the tapped list.
        viewHolder.mWishListViewDelegate = tapped::set;
        viewHolder.mListsLayout.getChildAt(0).performClick();
        assertEquals(lists.get(0), tapped.get());

        final ProductMatch mug = new ProductMatch("B000LOCAL1", "us");
        // The same add runs twice. A repeat of the same product on the same list reports
        // ALREADY_ADDED, not a failure.
        final Jobs.Call<WishListServiceClient.ATWLSuccessCode> add =
                callback -> client.addToWishList(mug, tapped.get(), customer, handler, callback);
        assertEquals(WishListServiceClient.ATWLSuccessCode.ADDED, Jobs.call(add));
        assertEquals(WishListServiceClient.ATWLSuccessCode.ALREADY_ADDED, Jobs.call(add));

        new WishListResultToastHolder(application).showSuccessfullyAddedToWishlistToast();
        // The toast is shown through the main looper, so it only exists after the idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Added to your list", ShadowToast.getTextOfLatestToast());
    }
}
