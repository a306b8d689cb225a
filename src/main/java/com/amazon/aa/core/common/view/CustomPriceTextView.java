package com.amazon.aa.core.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.amazon.aa.core.product.model.AmazonPrice;
import com.amazon.bitproduct.model.Price;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

/**
 * Custom price text view for generating dollars and cents with different font in the same
 * text view.
 */
public class CustomPriceTextView extends TextView {

    /**
     * Currency Symbols.
     */
    public static final Map<String, String> SUPPORTED_CURRENCY_MAP = ImmutableMap.of(
            "USD", "$");


    /**
     * The large dollar pricing font size in pixels.
     */
    public final float mLargePixelSize;

    /**
     * The smaller cents font. Applied to "cents" and the currency symbol.
     */
    public final float mSmallPixelSize;

    /**
     * Regular (default) font.
     */
    public final Typeface mRegularFont;

    /**
     * Bold font.
     */
    public final Typeface mBoldFont;

    /**
     * Constructor which loads the price fonts and sizes.
     *
     * @param context the Context to which this text view is bound
     * @param attrs   the attribute set
     */
    public CustomPriceTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (context == null) {
            throw new NullPointerException();
        }
        if (attrs == null) {
            throw new NullPointerException();
        }


        // Converted from sp, so the pixel sizes follow the user's font scale; 24sp matches the
        // setTextSize(24) below.
        mLargePixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                context.getResources().getDisplayMetrics());
        mSmallPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                context.getResources().getDisplayMetrics());
        // Both fonts are loaded for every instance at construction, and a missing asset fails
        // inflation.
        mRegularFont = Typeface.createFromAsset(context.getAssets(), "fonts/AmazonEmber-Regular.ttf");
        mBoldFont = Typeface.createFromAsset(context.getAssets(), "fonts/AmazonEmber-Bold.ttf");

        setTextSize(24);
    }

    /**
     * Sets the amazon price.
     *
     * @param amazonPrice price object.
     */
    public void setAmazonPrice(final AmazonPrice amazonPrice) {
        if (amazonPrice == null) {
            throw new NullPointerException();
        }
        final String currency = amazonPrice.mCurrency;
        final String displayString = amazonPrice.mDisplayString;
        Preconditions.checkNotNull(displayString);
        final Double value = amazonPrice.mValue;
        // Unsupported currency or missing value falls back to the server display string in the
        // regular font, with no split styling.
        if (currency == null || !SUPPORTED_CURRENCY_MAP.containsKey(currency) || (value == null)) {
            setTypeface(mRegularFont);
            setTextSize(24);
            setText(displayString);
        } else {
            // This will return a string with exactly two digits after the decimal, rounded with
            // HALF_UP if we drop digits to get 2 digits.
            final String valueString = String.format(Locale.US, "%.2f", value);
            final SpannableString currencyString =
                    new SpannableString(SUPPORTED_CURRENCY_MAP.get(currency));
            // Every span measures the full valueString, so symbol, dollars and cents share one
            // reference height for top alignment.
            currencyString.setSpan(new CustomFormattingSpan(valueString, mBoldFont, mSmallPixelSize),
                    0, currencyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            final int decimalPointIndex = valueString.indexOf(".");
            // If we don't have a decimal... Set the text and return.
            if (decimalPointIndex < 0) {
                setText(displayString);
                return;
            }

            final SpannableString beforeDecimalPoint =
                    new SpannableString(valueString.substring(0, decimalPointIndex));
            beforeDecimalPoint.setSpan(new CustomFormattingSpan(valueString, mRegularFont, mLargePixelSize), 0,
                    beforeDecimalPoint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final SpannableString afterDecimalPoint =
                    new SpannableString(valueString.substring(decimalPointIndex+1));
            afterDecimalPoint.setSpan(new CustomFormattingSpan(valueString, mBoldFont, mSmallPixelSize),
                    0, afterDecimalPoint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(currencyString);
            ssb.append(beforeDecimalPoint);
            ssb.append(afterDecimalPoint);
            setText(ssb);
        }
    }

    /**
     * Sets the anonymized price.
     *
     * @param price price object.
     */
    public void setPrice(final Price price) {
        if (price == null) {
            throw new NullPointerException();
        }
        // Only the currency, value and display string affect the output; null fields follow the
        // same fallback as setAmazonPrice.
        setAmazonPrice(new AmazonPrice(price.displayString, price.currency, price.value,
                price.lowerValue, price.higherValue));
    }
}
