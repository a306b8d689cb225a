package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.SessionInfo;

import java.io.IOException;

import org.json.JSONException;

/**
 * File storage that reads its backup lazily by means of a LazyParser.
 */
public class LazyStorage extends FileStorage {

    /**
     * Holds the parser from the last readBackup. The lazy assignments it returned read their
     * values through this parser's buffer.
     */
    public LazyParser mParser;


    public LazyStorage(String filePath, String weblabClientIdentifier) {
        super(filePath, weblabClientIdentifier);
    }

    /**
     * Restores the stored information from the backup file
     */
    @Override
    public StorageEntity readBackup() throws IOException {
        // A missing backup is reported as IOException, so Repository.restore logs it as an IO
        // error rather than a parse error.
        if (!hasBackup()) {
            throw new IOException();
        }

        double startTime = System.currentTimeMillis();
        try {
            mParser = new LazyParser(mWeblabClientIdentifier);
            mParser.parse(mFile);

            SessionInfo info = new SessionInfo(mParser.mSessionId, mParser.mMarketplaceId);
            return new StorageEntity(mParser.mAppVersion, info, mParser.mTreatmentAssignments);
        } catch (JSONException e) {
            // To track the case of failure when Lazy Parsing is enabled.
            MobileWeblabMetricTask.logMetric("LazyParserCacheLoadFailed",
                                          mWeblabClientIdentifier);
            // JSONException is wrapped in a RuntimeException. Repository.restore catches
            // RuntimeException and reports it as a parse error.
            throw new RuntimeException("Stored data is in an unexpected format or it is corrupted", e);
        } finally {
            // Latency is logged whether parsing succeeds or fails.
            double elapsedTime = System.currentTimeMillis() - startTime;
            MobileWeblabMetricTask.logTimerMetric("LazyParserLatency", elapsedTime,
                                               mWeblabClientIdentifier);
        }
    }
}
