/*
 * Shows the flag of the current preferred marketplace beside a settings preference row. Each bind
 * first shows the last flag fetched, if any, then asks the runtime for PlatformInfo, maps its
 * marketplace to a PreferredMarketplace and fetches the sprite sheet to draw and cache that
 * marketplace's flag. updateDisplayedMarketplace triggers a rebind, which refreshes the flag after
 * the marketplace changes.
 */
package com.amazon.aa.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.amazon.aa.core.builder.device.RuntimeProvider;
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
import com.amazon.aa.settings.provider.R;
import com.google.common.base.Optional;

/**
 * Manager of the the current selected marketplace country/label preference list item.
 */
public class ChooseMarketplacePreference extends Preference {
    /**
     * Caches the last flag drawn, so a rebind can show it at once while the new lookup runs. It
     * stays absent until a fetch succeeds.
     */
    public Optional<Bitmap> mCountryFlagBitmap = Optional.absent();
    /**
     * This initializer runs in every constructor right after the super call, so the fetcher is
     * obtained from the shared Domain once per preference instance.
     */
    public final AmazonAssistantSpriteSheetFetcher mAmazonAssistantSpriteSheetFetcher = initAmazonAssistantSpriteSheetFetcher();

    public ChooseMarketplacePreference(Context context) {
        super(context);
    }

    public ChooseMarketplacePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseMarketplacePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChooseMarketplacePreference(Context context, AttributeSet attrs, int defStyleAttr,
                                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final AmazonAssistantSpriteSheetFetcher initAmazonAssistantSpriteSheetFetcher() {
        final Domain dominion = Domain.sCurrent;
        final MetricsHelperFactory metricsHelperFactory = dominion.get(MetricsHelperFactory.class);
        final AmazonAssistantSpriteSheetFetcherProvider amazonAssistantSpriteSheetFetcherProvider = new AmazonAssistantSpriteSheetFetcherProvider(metricsHelperFactory);
        final AmazonAssistantSpriteSheetFetcher amazonAssistantSpriteSheetFetcher = dominion.getOrRegister(AmazonAssistantSpriteSheetFetcher.class
                .getName(), amazonAssistantSpriteSheetFetcherProvider);
        return amazonAssistantSpriteSheetFetcher;
    }

    /**
     * Sets the appropriate country flag image on the preference view.
     */
    @Override
    public void onBindView(final View view) {
        super.onBindView(view);

        final ImageView flagIcon = (ImageView) view.findViewById(R.id.flag_icon);

        // Layouts without a flag_icon view skip both the cached image and the lookup.
        if (flagIcon == null) {
            return;
        }

        // If the bitmap is already available, set it first.
        if (mCountryFlagBitmap.isPresent()) {
            flagIcon.setImageBitmap(mCountryFlagBitmap.get());
        }

        final Domain dominion = Domain.sCurrent;
        final MetricsHelperFactory metricsHelperFactory = dominion.get(MetricsHelperFactory.class);
        final RuntimeImpl runtime = (RuntimeImpl) dominion.getOrRegister(Runtime.class
                .getName(), new RuntimeProvider(getContext().getApplicationContext()));
        // The PlatformInfo callback is given a Handler created on the binding thread. On failure
        // the error is only logged and the previous or cached image stays in place.
        runtime.getPlatformInfo(new ThreadAwareCallbackBase<PlatformInfo, Throwable>(new Handler()) {

            @Override
            public void handleError(final Throwable t) {
                Log.e(ChooseMarketplacePreference.class, "Error retrieving PlatformInfo", t);
            }

            @Override
            public void handleSuccess(final PlatformInfo info) {
                setCountryFlagImage(info, flagIcon);
            }
        });

    }

    /**
     * Chains a second asynchronous step: it maps the marketplace in PlatformInfo to a
     * PreferredMarketplace, then fetches the sprite sheet and takes the flag from it by that
     * marketplace's image key.
     */
    public final void setCountryFlagImage(final PlatformInfo info, final ImageView flagIcon) {
        final PreferredMarketplace preferredMarketplace = PreferredMarketplace.fromObfuscatedMarketplaceId(info.obfuscatedMarketplace);

        mAmazonAssistantSpriteSheetFetcher.fetch(getContext(), new ThreadAwareCallbackBase<AmazonAssistantSpriteSheet, Exception>(new Handler()) {
            @Override
            public void handleError(final Exception t) {
                Log.e(ChooseMarketplacePreference.class, "Error retrieving the country flag image for " + preferredMarketplace.mLocale, t);
            }

            @Override
            public void handleSuccess(final AmazonAssistantSpriteSheet spriteSheetDecoder) {
                final Bitmap countryFlag = spriteSheetDecoder.getImage(preferredMarketplace.getCountryFlagImageKey());
                flagIcon.setImageBitmap(countryFlag);
                // The cache is updated only after a successful fetch, so a failed fetch keeps the
                // earlier flag for later binds.
                mCountryFlagBitmap = Optional.of(countryFlag);
            }
        });

    }

    public void updateDisplayedMarketplace() {
        // notifyChanged makes the preference hierarchy redisplay this row, which runs onBindView
        // again and fetches the flag for the marketplace now in effect.
        notifyChanged();
    }
}
