/*
 * Wraps one org.json JSONObject that the put methods build up for writing, or that is parsed from
 * stored text for reading. The root holds app_version, a session_info object with session_id and
 * marketplace_id, and a treatment_assignments array with one object per assignment. The put
 * methods return this so they can be chained. toString gives the text that FileStorage writes to
 * disk.
 */
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible of parsing JSON disk backup format into entities and to encapsulate
 * the format of the JSON. When the JSON format changes only changes to this class are required.
 *
 */
public class FileStorageJSONParser {
    /**
     * The only state; every get reads from it and every put replaces one top-level key in it.
     */
    public JSONObject mRoot;

    public FileStorageJSONParser() {
        // Start as an empty JSON object
        mRoot = new JSONObject();
    }

    /**
     * Throws JSONException if the text is not a JSON object.
     */
    public FileStorageJSONParser(String fileCacheContent) throws JSONException {
        // Start wrapping the provided JSON
        mRoot = new JSONObject(fileCacheContent);
    }

    public String getAppVersion() throws JSONException {
        // Returns null when the key is absent instead of throwing, so callers can treat the
        // version as optional.
        if (mRoot.has("app_version")) {
            return mRoot.getString("app_version");
        }

        return null;
    }

    public SessionInfo getSessionInfo() throws JSONException {
        // A missing session_info gives null. A present object without either id throws
        // JSONException. Empty ids pass JSON parsing but make the SessionInfo constructor throw
        // IllegalArgumentException.
        if (mRoot.has("session_info")) {
            JSONObject sessionInfo = mRoot.getJSONObject("session_info");
            return new SessionInfo(sessionInfo.getString("session_id"),
                    sessionInfo.getString("marketplace_id"));
        }

        return null;
    }

    public Map<String, TreatmentAssignment> getTreatmentAssignments() throws JSONException {
        // A missing key gives null, while an empty array gives an empty map.
        if (mRoot.has("treatment_assignments")) {
            Map<String, TreatmentAssignment> treatmentAssignmentMap = new HashMap<>();
            JSONArray treatmentAssignmentsJSONArray = mRoot.getJSONArray("treatment_assignments");
            for (int i = 0; i < treatmentAssignmentsJSONArray.length(); i++) {
                JSONObject jsonObject = treatmentAssignmentsJSONArray.getJSONObject(i);

                // Missing cache date falls back to the current time
                long keepInCacheDateInMillis = jsonObject.optLong("keep_in_cache_date_in_millis");
                // optLong also returns 0 for a value that is present but zero. Such an entry is
                // likewise reset to now, for example a stored 0 becomes System.currentTimeMillis()
                // at read time.
                if (keepInCacheDateInMillis == 0) {
                    keepInCacheDateInMillis = System.currentTimeMillis();
                }

                // All other fields are required; a missing one makes the getter throw
                // JSONException and fails the whole read.
                TreatmentAssignment treatmentAssignment = new TreatmentAssignment(
                        jsonObject.getString("weblab"),
                        jsonObject.getString("treatment"),
                        jsonObject.getString("version"),
                        jsonObject.getLong("date_modified"),
                        jsonObject.getLong("suggested_expiration"),
                        jsonObject.getBoolean("can_trigger"),
                        keepInCacheDateInMillis);
                // The lock flag is not a constructor argument, so it is set on the field
                // afterwards.
                treatmentAssignment.mLocked = jsonObject.getBoolean("is_locked");
                // Keyed by weblab name, so if two entries share a name the later one in the array
                // wins.
                treatmentAssignmentMap.put(treatmentAssignment.mWeblab, treatmentAssignment);
            }

            return treatmentAssignmentMap;
        }

        return null;
    }

    public FileStorageJSONParser putAppVersion(String appVersion) throws JSONException {
        if (appVersion == null || appVersion.isEmpty()) {
            throw new IllegalArgumentException("appVersion cannot be null nor empty");
        }

        mRoot.put("app_version", appVersion);
        return this;
    }

    public FileStorageJSONParser putSessionInfo(SessionInfo sessionInfo) throws JSONException {
        if (sessionInfo == null) {
            throw new IllegalArgumentException("sessionInfo cannot be null");
        }

        JSONObject session = new JSONObject();
        session.put("session_id", sessionInfo.mSessionId);
        session.put("marketplace_id", sessionInfo.mMarketplaceId);
        mRoot.put("session_info", session);
        return this;
    }

    public FileStorageJSONParser putTreatmentAssignments(Collection<TreatmentAssignment> treatmentAssignments) throws JSONException {
        // An empty collection is rejected, so a written backup always contains at least one
        // assignment.
        if (treatmentAssignments == null || treatmentAssignments.isEmpty()) {
            throw new IllegalArgumentException("treatmentAssignments cannot be null nor empty");
        }

        JSONArray treatmentAssignmentsJSONArray = new JSONArray();
        for (TreatmentAssignment treatmentAssignment : treatmentAssignments) {
            JSONObject treatmentAssignmentJSON = new JSONObject();
            // Values are read through the getters rather than the fields, so a
            // LazyTreatmentAssignment passed in is inflated here.
            treatmentAssignmentJSON.put("can_trigger", treatmentAssignment.canTrigger());
            treatmentAssignmentJSON.put("date_modified", treatmentAssignment.getDateModified());
            treatmentAssignmentJSON.put("suggested_expiration", treatmentAssignment.getSuggestedExpiration());
            treatmentAssignmentJSON.put("is_locked", treatmentAssignment.isLocked());
            treatmentAssignmentJSON.put("treatment", treatmentAssignment.getTreatment());
            treatmentAssignmentJSON.put("version", treatmentAssignment.getVersion());
            // The weblab name is read from the field directly, matching the key
            // getTreatmentAssignments uses when rebuilding the map.
            treatmentAssignmentJSON.put("weblab", treatmentAssignment.mWeblab);
            treatmentAssignmentJSON.put("keep_in_cache_date_in_millis", treatmentAssignment.getKeepInCacheDateInMillis());
            treatmentAssignmentsJSONArray.put(treatmentAssignmentJSON);
        }

        mRoot.put("treatment_assignments", treatmentAssignmentsJSONArray);
        return this;
    }

    public boolean hasAppVersion() {
        return mRoot.has("app_version");
    }

    @Override
    public String toString() {
        // Produces compact JSON text with no indentation.
        return mRoot.toString();
    }
}
