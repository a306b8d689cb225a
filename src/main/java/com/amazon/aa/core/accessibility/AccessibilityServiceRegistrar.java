package com.amazon.aa.core.accessibility;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.amazon.aa.core.dossier.DeepLinkBuilderBase;
import com.google.common.base.Preconditions;

/**
 * Tells which accessibility services the user has enabled in the system settings.
 */
public class AccessibilityServiceRegistrar {
    public final Context mContext;

    public AccessibilityServiceRegistrar(final Context context) {
        mContext = Preconditions.checkNotNull(context);
    }

    /**
     * @return whether the given accessibility service is enabled.
     */
    public boolean isAccessibilityServiceEnabled(final ComponentName componentName) {
        for (ComponentName enabled : getEnabledServices()) {
            if (enabled.equals(componentName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether both this app's accessibility service and one of a shopping app are enabled.
     */
    public boolean hasBothStandaloneAndMShopA11yServiceEnabled() {
        boolean standalone = false;
        boolean mShop = false;
        for (ComponentName enabled : getEnabledServices()) {
            standalone |= enabled.getPackageName().equals(mContext.getPackageName());
            mShop |= DeepLinkBuilderBase.AMAZON_MOBILE_SHOPPING_PACKAGES.contains(enabled.getPackageName());
        }
        return standalone && mShop;
    }

    private Iterable<ComponentName> getEnabledServices() {
        final java.util.List<ComponentName> services = new java.util.ArrayList<>();
        final String enabledServices = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabledServices)) {
            return services;
        }
        for (String flattened : enabledServices.split(":")) {
            final ComponentName componentName = ComponentName.unflattenFromString(flattened);
            if (componentName != null) {
                services.add(componentName);
            }
        }
        return services;
    }
}
