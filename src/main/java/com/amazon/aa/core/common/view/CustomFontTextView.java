package com.amazon.aa.core.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Custom font text view that accepts a "custom_font" attribute in xml to specify the font
 * to use.
 */
public class CustomFontTextView extends TextView {

    /**
     * Checked in set order; the first namespace with a non-empty custom_font applies and the loop
     * stops.
     */
    public static final Set<String> XML_NAMESPACES = ImmutableSet.of(
            "http://schemas.android.com/apk/res-auto",
            "http://schemas.android.com/apk/lib/com.amazon.aa.core");

    /**
     * Constructor which applies the custom font named in the attributes.
     * @param context the Context to which this text view is bound
     * @param attrs the attribute set
     */
    public CustomFontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        for (final String namespace : XML_NAMESPACES) {
            final String customFontName = attrs.getAttributeValue(namespace, "custom_font");
            if (!TextUtils.isEmpty(customFontName)) {
                // Loads assets/fonts/<name>.ttf, so the custom_font value must leave out the
                // extension.
                setTypeface(Typeface.createFromAsset(context.getAssets(),
                        Joiner.on("").join("fonts/", customFontName, ".ttf")));
                break;
            }
        }

        // translate any HTML encoded characters within the string
        if (getText() != null) {
            // The text is rebuilt as plain text before it is parsed, so any spans set on the XML
            // text are lost and markup-like text is interpreted as HTML.
            setText(Html.fromHtml(getText().toString()));
        }
    }
}
