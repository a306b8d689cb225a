package com.amazon.aa.core.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Custom font edit text that accepts a "custom_font" attribute in xml to specify the font
 * to use.
 */
public class CustomFontEditText extends EditText {

    /**
     * Checked in set order; the first namespace with a non-empty custom_font is used.
     */
    public static final Set<String> XML_NAMESPACES = ImmutableSet.of(
            "http://schemas.android.com/apk/res-auto",
            "http://schemas.android.com/apk/lib/com.amazon.aa.core");

    /**
     * Constructor which applies the custom font named in the attributes.
     * @param context the Context to which this edit text is bound
     * @param attrs the attribute set
     */
    public CustomFontEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        for (final String namespace : XML_NAMESPACES) {
            // attrs must be non-null; this view is meant to be inflated from XML.
            final String customFontName = attrs.getAttributeValue(namespace, "custom_font");
            if (!TextUtils.isEmpty(customFontName)) {
                // Font path is "fonts/" + name + ".ttf"; a font asset that cannot be loaded fails
                // construction.
                setTypeface(Typeface.createFromAsset(context.getAssets(),
                        Joiner.on("").join("fonts/", customFontName, ".ttf")));
                break;
            }
        }
    }
}
