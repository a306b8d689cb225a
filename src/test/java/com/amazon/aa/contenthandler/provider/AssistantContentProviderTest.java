package com.amazon.aa.contenthandler.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.amazon.aa.contenthandler.ContentHandlerService;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.fetcher.SupportedDomainsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssistantContentProviderTest {

    private static final String BROWSER = "com.sec.android.app.sbrowser";
    private static final Uri WHITELIST = Uri.parse("content://com.amazon.aa/whitelist");

    private Application mApplication;
    private AssistantContentProvider mProvider;

    @Before
    public void setUp() throws Exception {
        Jobs.server();
        Jobs.newProcess();
        mApplication = RuntimeEnvironment.getApplication();
        final PackageInfo browser = new PackageInfo();
        browser.packageName = BROWSER;
        browser.versionCode = 1;
        shadowOf(mApplication.getPackageManager()).installPackage(browser);
        Jobs.firstRun(false, true);
        new SupportedDomainsStore(mApplication).mDatabaseHelper.getWritableDatabase()
                .insert("whitelist", null, domain("shop.example"));

        mProvider = Robolectric.setupContentProvider(AssistantContentProvider.class, "com.amazon.aa");
        shadowOf(mProvider).setCallingPackage(BROWSER);
    }

    @Test
    public void answersAnEnabledBrowsersCallsAndReadsTheWhitelist() {
        assertTrue(call("com.sec.android.app.sbrowser.webcontentsprovider.ACTION_USER_PERMISSION", null)
                .getBoolean("permission"));

        final Bundle contents = new Bundle();
        contents.putString("url", "http://shop.example/shop/product/B000LOCAL1");
        final Bundle update = new Bundle();
        update.putString("event", "CONTENT_REFRESHED");
        update.putBundle("contents", contents);
        assertNull(call("com.amazon.aa.ACTION_CONTENT_UPDATE", update));
        final Intent service = shadowOf(mApplication).getNextStartedService();
        assertEquals(ContentHandlerService.class.getName(), service.getComponent().getClassName());
        assertEquals(BROWSER, service.getStringExtra("source_package"));
        assertEquals("http://shop.example/shop/product/B000LOCAL1", service.getStringExtra("url"));
        assertTrue(service.getBooleanExtra("content_refreshed", false));

        assertEquals(WHITELIST.toString(),
                call("com.amazon.aa.provider.VIEW_WHITELIST", null).getString("white_list_uri"));

        final Bundle query = new Bundle();
        query.putInt("query_id", 7);
        final Bundle options = call("com.sec.android.app.sbrowser.webcontentsprovider.ACTION_SELECT_OPTIONS", query);
        assertEquals(7, options.getInt("query_id"));
        assertEquals("selection", options.getString("mode"));

        assertEquals("vnd.android.cursor.dir/vnd.com.amazon.aa.whitelist",
                mApplication.getContentResolver().getType(WHITELIST));
        try (Cursor cursor = mProvider.query(WHITELIST, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("shop.example", cursor.getString(0));
        }
    }

    @Test
    public void answersAnEnabledBrowsersCallsThatCarryNoExtras() {
        assertNull(call("com.amazon.aa.ACTION_CONTENT_UPDATE", null));
        assertNull(shadowOf(mApplication).peekNextStartedService());
        assertEquals(-1, call("com.sec.android.app.sbrowser.webcontentsprovider.ACTION_SELECT_OPTIONS", null)
                .getInt("query_id"));
    }

    @Test
    public void refusesABrowserThatIsNotEnabledButStillAnswersThePermissionProbe() {
        mApplication.getSharedPreferences("com.amazon.aa.settings.SHARED_PREFS", Context.MODE_PRIVATE)
                .edit().putBoolean(BROWSER + ".IsEnabled", false).commit();

        assertTrue(call("com.sec.android.app.sbrowser.webcontentsprovider.ACTION_USER_PERMISSION", null)
                .getBoolean("permission"));
        assertNull(call("com.amazon.aa.provider.VIEW_WHITELIST", null));
        assertNull(mProvider.query(WHITELIST, null, null, null, null));
        assertFalse(shadowOf(mApplication).peekNextStartedService() != null);
    }

    @Test
    public void theIntegrationTestProviderFlagsTheContentUpdateItPassesOn() {
        final IntegrationTestContentProvider provider = Robolectric.setupContentProvider(
                IntegrationTestContentProvider.class, "com.amazon.aa.integrationtest");
        final Bundle contents = new Bundle();
        contents.putString("url", "http://shop.example/shop/");
        final Bundle update = new Bundle();
        update.putString("packageName", BROWSER);
        update.putString("event", "CONTENT_CHANGED");
        update.putBundle("contents", contents);

        assertNull(provider.call("com.amazon.aa.ACTION_CONTENT_UPDATE", null, update));
        final Intent service = shadowOf(mApplication).getNextStartedService();
        assertEquals(BROWSER, service.getStringExtra("source_package"));
        assertTrue(service.getBooleanExtra("isIntegrationTest", false));
    }

    private Bundle call(final String method, final Bundle extras) {
        return mApplication.getContentResolver().call(WHITELIST, method, null, extras);
    }

    private static ContentValues domain(final String domain) {
        final ContentValues values = new ContentValues();
        values.put("domain", domain);
        return values;
    }
}
