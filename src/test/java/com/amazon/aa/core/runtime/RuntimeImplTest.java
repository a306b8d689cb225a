package com.amazon.aa.core.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.common.service.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuntimeImplTest {

    @Test
    public void anAttributionPackageGivesItsPartnerOnlyWhenSignedLikeThisApp() throws Exception {
        Jobs.newProcess();
        final Context context = RuntimeEnvironment.getApplication();
        final Signature ownSignature = new Signature("0a0b0c");
        final PackageInfo own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        own.signatures = new Signature[] {ownSignature};
        shadowOf(context.getPackageManager()).installPackage(own);

        // The configured attribution package, with partner metadata but another signer.
        final PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.applicationInfo = new ApplicationInfo();
        chrome.applicationInfo.packageName = chrome.packageName;
        chrome.applicationInfo.metaData = new Bundle();
        chrome.applicationInfo.metaData.putString("com.amazon.aa.partner", "otherpartner");
        chrome.signatures = new Signature[] {new Signature("0d0e0f")};
        shadowOf(context.getPackageManager()).installPackage(chrome);

        final RuntimeImpl runtime = (RuntimeImpl) new RuntimeProvider(context).provide();
        runtime.new ProvidePlatformInfoCallback().onSuccess(Jobs.defaultConfiguration());
        assertNotEquals("otherpartner", runtime.mPlatformInfo.partner);

        chrome.signatures = new Signature[] {ownSignature};
        shadowOf(context.getPackageManager()).installPackage(chrome);
        runtime.new ProvidePlatformInfoCallback().onSuccess(Jobs.defaultConfiguration());
        assertEquals("otherpartner", runtime.mPlatformInfo.partner);
    }
}
