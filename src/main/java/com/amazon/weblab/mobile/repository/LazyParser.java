package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.LazyTreatmentAssignment;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * This class is able to read from a file a data structure created in JSON format and parse into a map
 * of treatment assignments but parsing the content of the file lazily and only parsing the asked keys
 * so that we are saving time on parsing the file but also deserializing only the asked keys.
 *
 */
public class LazyParser {

    /**
     * Reads single properties on demand from mMemoryCache, using the node positions in
     * mNodeIndexes. It only works after parse has filled both fields. Every
     * LazyTreatmentAssignment built by parse shares this one instance.
     */
    public class Inflator {
        public String getWeblabClientIdentifier() {
            return mWeblabClientIdentifier;
        }

        /**
         * Gets a boolean property asked with the key parameter.
         * @param weblabName
         *      Treatment name to look for
         * @param key
         *      Key of the boolean property to look for
         * @return
         *      Boolean value of the property
         * @throws JSONException
         *     If the property is not found
         */
        public boolean getBool(String weblabName, byte[] key) throws JSONException {
            // An unknown weblab throws here and in getLong, while getString returns null for it.
            // Callers depend on that difference.
            if (!mNodeIndexes.containsKey(weblabName)) {
                throw new JSONException("Property not found");
            }
            int[] indexes = mNodeIndexes.get(weblabName);
            // Only the node start index is passed here, while getString also passes the node end
            // index.
            return mUtils.getBooleanValue(mMemoryCache, key, indexes[0]);
        }

        /**
         * Gets a string property asked with the key parameter.
         * @param weblabName
         *      Treatment name to look for
         * @param key
         *      Key of the string property to look for
         * @return
         *      String value of the property. Null if the weblab is not indexed
         * @throws JSONException
         *      In case the value cannot be read from the JSON structure
         */
        public String getString(String weblabName, byte[] key) throws JSONException {
            if (!mNodeIndexes.containsKey(weblabName)) {
                return null;
            }
            int[] indexes = mNodeIndexes.get(weblabName);
            // The returned range gives the start and end of the value inside the buffer.
            // getStringFromRange turns it into a String.
            int[] range = mUtils.getRangeOfStringValue(mMemoryCache, key, indexes[0], indexes[1]);
            String szProperty = mUtils.getStringFromRange(mMemoryCache, range);
            return szProperty;
        }

        /**
         * Gets a long property of the given weblab. It throws JSONException when the weblab is not
         * indexed.
         */
        public long getLong(String weblabName, byte[] key) throws JSONException {
            if (!mNodeIndexes.containsKey(weblabName)) {
                throw new JSONException("Property not found");
            }

            int[] indexes = mNodeIndexes.get(weblabName);
            return mUtils.getLongValue(mMemoryCache, key, indexes[0]);
        }
    }

    /**
     * Name associated with the client that is logging the metrics
     */
    public String mWeblabClientIdentifier;

    /**
     * Reference to BytesUtils to use its functionalities
     */
    public BytesUtils mUtils;
    /**
     * Inflator to deserialize only the desired properties
     */
    public Inflator mInflator;

    /**
     * Array of bytes where we store the content of the file in memory in order to lead the parsing without performing
     * any additional IO operation.
     */
    public byte[] mMemoryCache;

    /**
     * It contains the top level properties of the JSON file and the positions in the memory cache so that is just a
     * matter of then performing a memory lookup in the mMemory buffer and do not an expensive seek on the file system
     */
    public Map<String, int[]> mNodeIndexes;

    /**
     * Stores the treatment assignment in a structure where you can lookup items by its name
     */
    public Map<String, TreatmentAssignment> mTreatmentAssignments;
    /**
     * Stores the fields which are parsed immediately. These fields are located at the top level of the
     * JSON file so we dont need to build an index for these and we can proceed to parse them
     * immediately
     */
    public String mAppVersion;
    public String mSessionId;
    public String mMarketplaceId;

    public LazyParser(String weblabClientIdentifier) {
        mWeblabClientIdentifier = weblabClientIdentifier;
        mInflator = new Inflator();
        mTreatmentAssignments = new HashMap<String, TreatmentAssignment>();
        mUtils = new BytesUtils();
    }

    /**
     * Parses the content of the file giving the file path as a parameter. It read the file and parses the content in order
     * to fill the data structure of treatment assignments
     * @param file To parse
     * @throws IOException In case of any IO failure
     * @throws JSONException In case the file is not parsed as a valid JSON file
     */
    public void parse(File file) throws IOException, JSONException {
        double startTime = System.currentTimeMillis();
        FileInputStream fileInputStream = null;
        try {
            // The whole file is held in memory, with the buffer sized from the file length cast to
            // int. All later lookups, including lazy ones made after parse returns, read from this
            // array rather than the file.
            mMemoryCache = new byte[(int)file.length()];
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(mMemoryCache);
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }

        double elapsedTime = System.currentTimeMillis() - startTime;
        MobileWeblabMetricTask.logTimerMetric("LazyParserFileReadLatency",
                                elapsedTime, mWeblabClientIdentifier);

        startTime = System.currentTimeMillis();

        // Parsing important information
        mAppVersion = mUtils.getStringValue(mMemoryCache, LazyJSONKeys.APP_VERSION, 0);
        if (mAppVersion == null) {
            throw new JSONException("app_version not found");
        }
        mSessionId = mUtils.getStringValue(mMemoryCache, LazyJSONKeys.SESSION_ID, 0);
        if (mSessionId == null) {
            throw new JSONException("session_id not found");
        }

        mMarketplaceId = mUtils.getStringValue(mMemoryCache, LazyJSONKeys.MARKETPLACE_ID, 0);
        if (mMarketplaceId == null) {
            throw new JSONException("marketplace_id not found");
        }
        elapsedTime = System.currentTimeMillis() - startTime;
        MobileWeblabMetricTask.logTimerMetric("LazyParserParseIdentifiersLatency",
                                elapsedTime, mWeblabClientIdentifier);

        startTime = System.currentTimeMillis();

        // The index is rebuilt from scratch on every parse, so positions always refer to the
        // current mMemoryCache.
        mNodeIndexes = new HashMap<String, int[]>();

        // Getting positions for treatment assignment key and the content of its array
        // Here we do not know the size for the treatment assignment array so we can not assume the
        // closest bracket. We need to lookup first the start and then continue looking for the end
        int arrayKeyPosition = mUtils.findEndPositionOfString(mMemoryCache, LazyJSONKeys.TREATMENT_ASSIGNMENTS, 0);
        if (arrayKeyPosition == -1) {
            throw new JSONException("Cannot find treatment_assignments key");
        }


        // Search for the weblab objects array
        int treatmentAssignmentValueStart = mUtils.findNextDelimiter(mMemoryCache, LazyJSONKeys.LEFT_BRACKET, arrayKeyPosition);
        if (treatmentAssignmentValueStart == -1) {
            throw new JSONException("Cannot find left bracket '[' for the treatment assignment array");
        }
        // Start indexing objects from inside the brackets
        treatmentAssignmentValueStart += 1;
        // The array end is taken as the first ']' after the opening bracket. Object scanning stops
        // there.
        int treatmentAssignmentValueEnd = mUtils.findNextDelimiter(mMemoryCache, LazyJSONKeys.RIGHT_BRACKET, treatmentAssignmentValueStart);
        if (treatmentAssignmentValueEnd == -1) {
            throw new JSONException("Cannot find right bracket ']' for the treatment assignment array");
        }

        // Each iteration indexes one object and moves the start to that object's closing '}'. The
        // loop ends when no '{' remains or the start reaches the array end.
        while (treatmentAssignmentValueStart < treatmentAssignmentValueEnd) {
            // Search for the treatment object
            int nextTreatmentAssignmentPos =
                    mUtils.findNextDelimiter(mMemoryCache, LazyJSONKeys.LEFT_CURLY_BRACKET, treatmentAssignmentValueStart);
            if (nextTreatmentAssignmentPos == -1) {
                break;
            }
            // Do not store the curly brackets in the position
            nextTreatmentAssignmentPos += 1;

            // Search weblab property
            // Assuming that the weblab key, weblab value are in the first node
            int[] weblabProperty = mUtils.getRangeOfStringValue(mMemoryCache, LazyJSONKeys.WEBLAB, nextTreatmentAssignmentPos);

            if (weblabProperty == null) {
                throw new JSONException("Weblab must have a name");
            }

            String weblabName = mUtils.getStringFromRange(mMemoryCache, weblabProperty);

            // End position of the weblab name value
            int weblabPositionEnd = weblabProperty[1];

            // Searching for the closest right curly bracket '}' which annotates the end of the node
            int nextTreatmentAssignmentEndPos =
                    mUtils.findNextDelimiter(mMemoryCache, LazyJSONKeys.RIGHT_CURLY_BRACKET, weblabPositionEnd);


            int[] startAndEndPos = new int[2];
            startAndEndPos[0] = nextTreatmentAssignmentPos;
            startAndEndPos[1] = nextTreatmentAssignmentEndPos;
            // Index the property and its position
            mNodeIndexes.put(weblabName, startAndEndPos);

            // The next '{' search begins at this object's closing brace.
            treatmentAssignmentValueStart = nextTreatmentAssignmentEndPos;
        }

        elapsedTime = System.currentTimeMillis() - startTime;
        MobileWeblabMetricTask.logTimerMetric("LazyParserBuildIndexLatency",
                                elapsedTime, mWeblabClientIdentifier);

        startTime = System.currentTimeMillis();
        // One LazyTreatmentAssignment is created per indexed weblab, holding only the name and the
        // shared inflator. No property values are read at this point.
        for (Map.Entry<String, int[]> weblabNodePositionEntry : mNodeIndexes.entrySet()) {
            LazyTreatmentAssignment assignment = new LazyTreatmentAssignment(weblabNodePositionEntry.getKey(), mInflator);
            mTreatmentAssignments.put(weblabNodePositionEntry.getKey(), assignment);
        }
        elapsedTime = System.currentTimeMillis() - startTime;
        MobileWeblabMetricTask.logTimerMetric("LazyParserBuildTreatmentsLatency",
                                elapsedTime, mWeblabClientIdentifier);
    }


}
