package com.amazon.aa.core.runtime;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.platform.PlatformInfo.Capability;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Allows querying for various {@link PlatformInfo.Capability}s provided by this implementation.
 */
public class Capabilities {
    /**
     * Lists every capability get can report; the result of get is always a subset of this set.
     */
    public static final Set<Capability> ACCESSIBILITY_CAPABILITIES =
            ImmutableSet.of(
                Capability.ACCESSIBILITY_FRAMEWORK_V1,
                Capability.ACCESSIBILITY_FRAMEWORK_V2,
                Capability.STANDALONE_ACCESSIBILITY_V1);

    /**
     * Android Context
     */
    private final Context mContext;

    /**
     * @param context An Android {@link Context}.
     */
    public Capabilities(final Context context) {
        Validator.get().notNull("context", context);
        // Keeps the application context so the long-lived object does not retain an activity.
        mContext = context.getApplicationContext();
    }

    /** Returns the set of supported {@link Capability}s. */
    public Set<Capability> get() {
        // A new set is built on every call, so permission or class changes are seen on the next
        // query.
        final ImmutableSet.Builder<Capability> mCapBuilder = ImmutableSet.builder();

        // Whether the vendor framework class is available on this device
        final boolean frameworkClassPresent = isFrameworkClassPresent();

        // Full framework support additionally requires WRITE_SECURE_SETTINGS
        final boolean writeSecureSettingsPermission =
                isWriteSecureSettingsPermissionPresent();

        if (writeSecureSettingsPermission && frameworkClassPresent) {
            mCapBuilder.add(Capability.ACCESSIBILITY_FRAMEWORK_V1);
        }

        // The framework class alone is enough for V2 support
        if (frameworkClassPresent) {
            mCapBuilder.add(Capability.ACCESSIBILITY_FRAMEWORK_V2);
        }

        // Standalone accessibility is always supported
        mCapBuilder.add(Capability.STANDALONE_ACCESSIBILITY_V1);

        return mCapBuilder.build();
    }

    /**
     * Checks at runtime whether the framework facilities are present.
     */
    private static boolean isFrameworkClassPresent() {
        try {
            // Loaded through the boot class loader of Context, so only classes present in the
            // platform are found, not ones bundled in the app.
            return Class.forName("com.android.internal.os.AmazonVendorCallback",
                    false, // Don't run the static initializer (no need)
                    Context.class.getClassLoader()) != null;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    private boolean isWriteSecureSettingsPermissionPresent() {
        // WRITE_SECURE_SETTINGS is normally granted only to system or privileged apps, so ordinary
        // installs report V2 and standalone only.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_SECURE_SETTINGS)
                == PackageManager.PERMISSION_GRANTED;
    }
}
