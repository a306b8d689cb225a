/*
 * Turns a JSON response body into a ScrapableResult by copying five top-level sections: the
 * allow-list map, blacklist, version, whitelist and deny list. A section is set only when its key
 * is present, so an absent key leaves that field unset rather than empty. Each nested object or
 * array is first built into a fresh model object or list, and that value is then passed to its
 * parent's setter. Error bodies go through UnmarshalException instead, which builds an
 * unknown-type exception from the "__type" field and the whole body. In both methods a
 * JSONException at any depth is rethrown as NativeException.
 */
package com.amazon.pcomp.model.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.pcomp.model.DomainUrlPattern;
import com.amazon.pcomp.model.ScrapableAllowList;
import com.amazon.pcomp.model.ScrapableResult;
import com.amazon.pcomp.model.ScrapableWhitelist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrapableActivityUnmarshaller implements Unmarshaller
{
    /**
     * Parses the body once into a root object and fills a new result from it. A malformed body, or
     * a section whose JSON type does not match what is read, fails the whole call, and no partial
     * result is returned.
     */
    public ClientOutput UnmarshalOutput(String responseBody)
        throws NativeException
    {
        try {
            JSONObject root = new JSONObject(responseBody);
            ScrapableResult output = new ScrapableResult();

            // Each key of the allowListMap object becomes a key of a HashMap holding its own
            // ScrapableAllowList. The JSON key order is not kept.
            if (root.has("allowListMap")) {
                JSONObject allowListMap = root.getJSONObject("allowListMap");
                Map<String, ScrapableAllowList> allowListMapMap = new HashMap<String, ScrapableAllowList>();

                // keys() returns a raw Iterator of Objects, so each key is cast to String, the
                // type JSON object keys always have.
                for (Iterator iter1 = allowListMap.keys(); iter1.hasNext(); ) {
                    String key = (String) iter1.next();

                    // Every value under allowListMap is read as a JSON object. A string or number
                    // in that place throws, and the whole parse fails.
                    JSONObject iterValue = allowListMap.getJSONObject(key);
                    ScrapableAllowList value = new ScrapableAllowList();

                    if (iterValue.has("objectUrl")) {
                        value.setObjectUrl(iterValue.getString("objectUrl"));
                    }

                    // Each element is read with getInt. For example, [1, 2, 3] becomes a list of
                    // 1, 2, 3, and an element that can't be read as an int aborts the parse.
                    if (iterValue.has("initializationVectors")) {
                        JSONArray initializationVectors = iterValue.getJSONArray("initializationVectors");
                        List<Integer> initializationVectorsList = new ArrayList<Integer>();

                        for (int i = 0; i < initializationVectors.length(); i++) {
                            initializationVectorsList.add(initializationVectors.getInt(i));
                        }

                        value.setInitializationVectors(initializationVectorsList);
                    }

                    allowListMapMap.put(key, value);
                }

                output.setAllowListMap(allowListMapMap);
            }

            // The blacklist and the deny list further down are parsed by identical steps into
            // lists of DomainUrlPattern.
            if (root.has("blacklist")) {
                JSONArray blacklist = root.getJSONArray("blacklist");
                List<DomainUrlPattern> blacklistList = new ArrayList<DomainUrlPattern>();

                for (int i = 0; i < blacklist.length(); i++) {
                    // Each array element is read with getString and then parsed again as its own
                    // JSON object before its fields are copied.
                    JSONObject iter = new JSONObject(blacklist.getString(i));
                    DomainUrlPattern iterValue = new DomainUrlPattern();

                    if (iter.has("contentOrigin")) {
                        iterValue.setContentOrigin(iter.getString("contentOrigin"));
                    }

                    // The patterns keep their array order. An empty array gives an empty list,
                    // whereas a missing key leaves the patterns unset.
                    if (iter.has("resourcePatterns")) {
                        JSONArray iterresourcePatterns = iter.getJSONArray("resourcePatterns");
                        List<String> iterresourcePatternsList = new ArrayList<String>();

                        for (int j = 0; j < iterresourcePatterns.length(); j++) {
                            iterresourcePatternsList.add(iterresourcePatterns.getString(j));
                        }

                        iterValue.setResourcePatterns(iterresourcePatternsList);
                    }

                    blacklistList.add(iterValue);
                }

                output.setBlacklist(blacklistList);
            }

            // This top-level version is separate from the whitelist's own version, which is read
            // below.
            if (root.has("version")) {
                output.setVersion(root.getString("version"));
            }

            // Unlike allowListMap, the whitelist is a single object rather than a keyed map. It
            // carries the same initializationVectors and objectUrl fields, plus a version.
            if (root.has("whitelist")) {
                JSONObject whitelist = root.getJSONObject("whitelist");
                ScrapableWhitelist whitelistValue = new ScrapableWhitelist();

                if (whitelist.has("initializationVectors")) {
                    JSONArray whitelistinitializationVectors = whitelist.getJSONArray("initializationVectors");
                    List<Integer> whitelistinitializationVectorsList = new ArrayList<Integer>();

                    for (int k = 0; k < whitelistinitializationVectors.length(); k++) {
                        whitelistinitializationVectorsList.add(whitelistinitializationVectors.getInt(k));
                    }

                    whitelistValue.setInitializationVectors(whitelistinitializationVectorsList);
                }

                if (whitelist.has("objectUrl")) {
                    whitelistValue.setObjectUrl(whitelist.getString("objectUrl"));
                }

                if (whitelist.has("version")) {
                    whitelistValue.setVersion(whitelist.getString("version"));
                }

                output.setWhitelist(whitelistValue);
            }

            // Both blacklist and denyList may be present at once, and each one is set
            // independently.
            if (root.has("denyList")) {
                JSONArray denyList = root.getJSONArray("denyList");
                List<DomainUrlPattern> denyListList = new ArrayList<DomainUrlPattern>();

                for (int l = 0; l < denyList.length(); l++) {
                    JSONObject deniterValue = new JSONObject(denyList.getString(l));
                    DomainUrlPattern deniterValue_ = new DomainUrlPattern();

                    if (deniterValue.has("contentOrigin")) {
                        deniterValue_.setContentOrigin(deniterValue.getString("contentOrigin"));
                    }

                    if (deniterValue.has("resourcePatterns")) {
                        JSONArray deniterValueresourcePatterns = deniterValue.getJSONArray("resourcePatterns");
                        List<String> deniterValueresourcePatternsList = new ArrayList<String>();

                        for (int m = 0; m < deniterValueresourcePatterns.length(); m++) {
                            deniterValueresourcePatternsList.add(deniterValueresourcePatterns.getString(m));
                        }

                        deniterValue_.setResourcePatterns(deniterValueresourcePatternsList);
                    }

                    denyListList.add(deniterValue_);
                }

                output.setDenyList(denyListList);
            }

            // Fields whose keys were absent keep whatever defaults a new ScrapableResult has.
            return output;
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }

    /**
     * Builds the exception for an error response. The "__type" value and the unparsed body text
     * are handed to the exception, and the optional message is only read.
     */
    public CoralException UnmarshalException(String responseBody)
        throws NativeException
    {
        try {
            CoralException exception;

            JSONObject root = new JSONObject(responseBody);
            // getString throws when "__type" is missing, so a body without it ends in
            // NativeException rather than an exception object.
            String type = root.getString("__type");
            String message = null;

            if (root.has("message")) {
                message = root.getString("message");
            }

            exception = new CoralUnknownException(type, responseBody);
            return exception;
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }
}
