package com.amazon.aa.core.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * {@link Button} that uses the font specified in the {@code aa:custom_font} attribute in XML.
 */
public class CustomFontButton extends Button {

    /**
     * Checked in set order; the first namespace with a non-empty custom_font wins and the rest are
     * ignored.
     */
    public static final Set<String> XML_NAMESPACES = ImmutableSet.of(
            "http://schemas.android.com/apk/res-auto",
            "http://schemas.android.com/apk/lib/com.amazon.aa.core");

    /**
     * Constructor which applies the custom font named in the attributes.
     *
     * @param context the Context to which this button is bound
     * @param attrs   the attribute set
     */
    public CustomFontButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        for (final String namespace : XML_NAMESPACES) {
            // attrs is not null-checked, so creating the view in code with null attrs throws here.
            final String customFontName = attrs.getAttributeValue(namespace, "custom_font");
            if (!TextUtils.isEmpty(customFontName)) {
                // The name maps to assets/fonts/<name>.ttf, e.g. "Bold" gives "fonts/Bold.ttf"; an
                // asset that does not exist fails here at inflation.
                setTypeface(Typeface.createFromAsset(context.getAssets(),
                        Joiner.on("").join("fonts/", customFontName, ".ttf")));
                break;
            }
        }
    }
}
