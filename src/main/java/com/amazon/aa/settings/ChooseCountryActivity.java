/*
 * Lists every PreferredMarketplace, sorted by locale, as a single-choice list and saves the one
 * the user taps as the preferred marketplace. onCreate builds the ChooseCountryAdapter from shared
 * Domain objects and asks the runtime for PlatformInfo, whose reply sets the adapter's selected
 * position. Each row bound by getView fetches the sprite sheet to draw its flag and checks its
 * radio button only when its position matches mCurrentlySelectedPosition. A tap stores the new
 * position, passes that marketplace to the runtime and redraws every row, so at most one radio
 * button stays checked. onResume starts the background task services.
 */
package com.amazon.aa.settings;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.ThreadAwareCallbackBase;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.concepts.spritesheet.AmazonAssistantSpriteSheet;
import com.amazon.aa.core.concepts.spritesheet.AmazonAssistantSpriteSheetFetcher;
import com.amazon.aa.core.concepts.spritesheet.AmazonAssistantSpriteSheetFetcherProvider;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.runtime.RuntimeImpl;
import com.amazon.aa.core.service.taskjobservice.TaskJobServiceStarter;
import com.amazon.aa.core.service.taskjobservice.TaskJobServiceStarterProvider;
import com.amazon.aa.settings.provider.R;
import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows a list of available marketplaces/countries and allows the user to choose
 * their preferred marketplace.
 */
public class ChooseCountryActivity extends ListActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // values() returns a new array on each call, and Arrays.asList wraps it in a fixed-size
        // list that still allows set, so sorting it in place leaves the enum untouched.
        final List<PreferredMarketplace> countries = Arrays.asList(PreferredMarketplace.values());
        Collections.sort(countries, new Comparator() {
            @Override
            public int compare(final Object o1, final Object o2) {
                // Rows are ordered by the natural ordering of mLocale, so the list order depends
                // only on the locales, not on enum declaration order.
                final int result = ((PreferredMarketplace) o1).mLocale.compareTo(((PreferredMarketplace) o2).mLocale);
                return result;
            }
        });

        final Domain dominion = Domain.sCurrent;
        final MetricsHelperFactory metricsHelperFactory = dominion.get(MetricsHelperFactory.class);
        // The runtime and the sprite-sheet fetcher come from the process-wide Domain, each passed
        // with a provider, so this screen works with the same instances that other settings
        // screens use.
        final Runtime runtime = dominion.getOrRegister(Runtime.class
                    .getName(), new RuntimeProvider(getApplicationContext()));
        final AmazonAssistantSpriteSheetFetcherProvider amazonAssistantSpriteSheetFetcherProvider = new AmazonAssistantSpriteSheetFetcherProvider(metricsHelperFactory);
        final AmazonAssistantSpriteSheetFetcher amazonAssistantSpriteSheetFetcher = dominion.getOrRegister(AmazonAssistantSpriteSheetFetcher.class
                .getName(), amazonAssistantSpriteSheetFetcherProvider);

        final int listItemId = R.layout.lodestar_choose_country_list_item;

        // The adapter shares the sorted list, so the positions used by the callback below and by
        // getView index the same ordering.
        final ChooseCountryAdapter adapter = new ChooseCountryAdapter(this, listItemId, countries, runtime, amazonAssistantSpriteSheetFetcher);
        final Runtime mRuntime = adapter.mRuntime;
        ((RuntimeImpl) mRuntime).getPlatformInfo(new ResponseCallback<PlatformInfo, Throwable>() {

            @Override
            public void onError(final Throwable t) {
                // A lookup failure leaves no row checked; -1 never equals a valid position.
                adapter.mCurrentlySelectedPosition = -1;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(final PlatformInfo info) {
                // The current marketplace from PlatformInfo is matched against the rows by
                // identity, which is enough because enum constants are unique.
                final PreferredMarketplace marketplace = PreferredMarketplace.fromObfuscatedMarketplaceId(info.obfuscatedMarketplace);

                // A linear scan finds the row. If no row matches, the position keeps the -1 set by
                // the constructor, so no radio button is checked.
                for (int i = 0; i < adapter.mListItems.size(); ++i) {
                    if (marketplace == adapter.mListItems.get(i)) {
                        adapter.mCurrentlySelectedPosition = i;
                        // Redraws the rows so the radio button of the matched position becomes
                        // checked.
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });

        // The adapter is attached whether or not the PlatformInfo reply has come back, and the
        // rows are redrawn once it does.
        setListAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start the TaskJobService services
        final TaskJobServiceStarter taskJobServiceStarter = Domain.sCurrent.getOrRegister(TaskJobServiceStarter.class,
                new TaskJobServiceStarterProvider(getApplicationContext()));
        // Runs on every resume, not only on first creation, so services are checked again each
        // time the user returns to this screen.
        taskJobServiceStarter.startBackgroundServicesIfNecessary();
    }

    /**
     * Holds the shared marketplace list and the single selected index. Both getView and the
     * activity's PlatformInfo callback read and write mCurrentlySelectedPosition.
     */
    public static final class ChooseCountryAdapter extends ArrayAdapter<PreferredMarketplace> {
        public final int mLayoutId;
        public final List<PreferredMarketplace> mListItems;
        public final Runtime mRuntime;
        /**
         * Index into mListItems of the checked row, or -1 when none is selected.
         */
        public int mCurrentlySelectedPosition;
        public final AmazonAssistantSpriteSheetFetcher mAmazonAssistantSpriteSheetFetcher;

        public ChooseCountryAdapter(final Context context, final int listItemId, final List<PreferredMarketplace> listItems,
                             final Runtime runtime, final AmazonAssistantSpriteSheetFetcher amazonAssistantSpriteSheetFetcher) {
            super(context, listItemId, listItems);
            // A layout id of zero or below fails here with IllegalArgumentException. The null
            // checks after it throw NullPointerException, and they run only after super has
            // already received the list.
            Preconditions.checkArgument(listItemId > 0);
            mLayoutId = listItemId;
            if (listItems == null) {
                throw new NullPointerException();
            }
            mListItems = listItems;
            if (runtime == null) {
                throw new NullPointerException();
            }
            mRuntime = runtime;
            mCurrentlySelectedPosition = -1;
            if (amazonAssistantSpriteSheetFetcher == null) {
                throw new NullPointerException();
            }
            mAmazonAssistantSpriteSheetFetcher = amazonAssistantSpriteSheetFetcher;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A recycled convertView is reused as is; only a fresh row is inflated, with no
                // parent attached.
                view = LayoutInflater.from(getContext()).inflate(mLayoutId, null);
            }
            final PreferredMarketplace item = mListItems.get(position);

            final View listItem = view;
            // The flag is fetched asynchronously on every bind. The callback is given a Handler
            // created on the thread that calls getView, and on success it sets the bitmap on the
            // R.id.icon view of this row.
            mAmazonAssistantSpriteSheetFetcher.fetch(getContext(), new ThreadAwareCallbackBase<AmazonAssistantSpriteSheet, Exception>(new Handler()) {
                @Override
                public void handleError(final Exception t) {
                    Log.e(ChooseCountryActivity.class, "Error retrieving the country flag image for " + item.mLocale, t);
                }

                @Override
                public void handleSuccess(final AmazonAssistantSpriteSheet spriteSheetDecoder) {
                    final ImageView countryFlagImageView = (ImageView) listItem.findViewById(R.id.icon);
                    // The flag is looked up in the sprite sheet by the marketplace's own image
                    // key.
                    final Bitmap countryFlag = spriteSheetDecoder.getImage(item.getCountryFlagImageKey());
                    countryFlagImageView.setImageBitmap(countryFlag);
                }
            });

            final TextView labelTextView = (TextView) view.findViewById(R.id.label);
            labelTextView.setText(item.mLabelResourceId);

            final RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton);
            // For example, with mCurrentlySelectedPosition 3, only the row bound at position 3 is
            // checked, and every other row, recycled ones included, is cleared.
            radioButton.setChecked(position == mCurrentlySelectedPosition);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The position captured for this bind becomes the selection. The runtime then
                    // receives the marketplace at that index as the preferred one.
                    mCurrentlySelectedPosition = position;
                    ((RuntimeImpl) mRuntime).setPreferredMarketplace(mListItems.get(mCurrentlySelectedPosition));
                    // Rebinding all rows unchecks the radio button that was previously selected.
                    notifyDataSetChanged();
                }
            });

            return view;
        }
    }
}
