package com.amazon.aa.core.fetcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.common.service.TaskJobService;
import com.amazon.aa.core.common.service.TaskJobServiceBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FetcherRefreshServiceTest {

    @Before
    public void newProcess() {
        Jobs.newProcess();
    }

    @Test
    public void refreshStoresTheSupportedDomainsAndTheirETag() throws Exception {
        Jobs.server();
        final FetcherRefreshService service = Robolectric.buildService(FetcherRefreshService.class).create().get();
        final TaskJobServiceBase.TaskJobContext job = Jobs.context(TaskJobService.FETCHER_REFRESH_SERVICE);
        service.runTask(job);
        // runTask returns before the work is done, so completion is awaited before the store is
        // read.
        Jobs.await(() -> job.mIsCompleted);

        int domains = 0;
        // Counts the rows of the "whitelist" table directly; try-with-resources closes the cursor
        // even when the query throws.
        try (Cursor cursor = service.mSupportedDomainStore.mDatabaseHelper.getReadableDatabase()
                .query("whitelist", new String[] {"domain"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                domains++;
            }
        }
        assertTrue(domains > 0);
        // The ETag is kept under "ResourceHash"; only its presence is checked, not its value.
        assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences(
                "com.amazon.aa.contenthandler.provider.SHARED_PREFS", Context.MODE_PRIVATE)
                .getString("ResourceHash", null));
    }
}
