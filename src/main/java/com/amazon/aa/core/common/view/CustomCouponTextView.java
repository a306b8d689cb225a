package com.amazon.aa.core.common.view;

import outlined.util.text.builder.DomainLookup;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.product.model.AmazonCouponInfo;

/**
 * Displays an Amazon coupon.  The coupon label is highlighted with the background color set in
 * lodestar_coupon_label_background_color.
 */
public class CustomCouponTextView extends TextView {

    public final int labelBackgroundColor;

    /**
     * Constructor which reads the label background color.
     * @param context the Context to which this text view is bound
     * @param attrs the attribute set
     */
    public CustomCouponTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (context == null) {
            // Checked after super because super must come first; super has already run with the
            // null values by this point.
            throw new NullPointerException();
        }
        if (attrs == null) {
            throw new NullPointerException();
        }

        // Read once at construction; a later resource change is not picked up by this view.
        labelBackgroundColor =
                context.getResources().getColor(R.color.lodestar_coupon_label_background_color);
    }

    /**
     * Update this text view with content derived from the given coupon.
     * @param coupon the coupon from which this text view will generate the resulting text view
     *               content.  Must be non-null.
     */
    public void setCoupon(final AmazonCouponInfo coupon) {
        if (coupon == null) {
            throw new NullPointerException();
        }

        /*
        label may or may not include a trailing currency/percentage symbol.  add a space before it.
        also include a double blank space to create space between the label and the potentially
        longer message.  this will also create some more separation space between the two backgrounds
         */
        final String fullText = DomainLookup.newStringBuilder(" ")
                .append(coupon.getCouponLabel()).append("  ").append(coupon.couponMessage).toString();
        // highlight the label
        final int labelLength = DomainLookup.newStringBuilder(" ")
                .append(coupon.getCouponLabel()).append(" ").toString().length();

        // The span covers indices 0 to labelLength-1, so the leading space and one trailing space
        // share the label background.
        final SpannableStringBuilder ss = new SpannableStringBuilder(fullText);
        ss.setSpan(
                new BackgroundColorSpan(labelBackgroundColor),  // the span style
                0,                                              // start index
                // we stop at the character _after_ the label and that blank space
                labelLength,                                    // end index
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);              // no left or right logic
        setText(ss);
    }
}
