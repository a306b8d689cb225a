package com.amazon.aa.core.webbrowser;

import com.google.common.base.Throwables;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * An item to describe a page that the user has visited in web browser
 */
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class WebHistoryItem {
    // URL with protocol (e.g. "http", "https", "file")
    @NonNull public final String url;
    // Title of the page user visited
    @NonNull public final String pageTitle;
    // Time of the visit
    public final long timestamp;
    public final boolean isBookmark;

    /**
     * The keys must match those read in fromJson, or stored history cannot be read back.
     */
    public JSONObject toJson() {
        final JSONObject jsonWebHistoryItem = new JSONObject();
        try {
            jsonWebHistoryItem.put("url", url);
            jsonWebHistoryItem.put("pageTitle", pageTitle);
            jsonWebHistoryItem.put("timestamp", timestamp);
            jsonWebHistoryItem.put("isBookmark", isBookmark);
        } catch (JSONException e) {
            // put only fails on non-finite numbers, and none are written here, so this is rethrown
            // unchecked.
            throw Throwables.propagate(e);
        }
        return jsonWebHistoryItem;
    }

    /**
     * Throws JSONException when a key is missing or has the wrong type; WebHistoryStore drops such
     * entries.
     */
    public static WebHistoryItem fromJson(final JSONObject jsonWebHistoryItem) throws JSONException {
        return new WebHistoryItem(
                jsonWebHistoryItem.getString("url"),
                jsonWebHistoryItem.getString("pageTitle"),
                jsonWebHistoryItem.getLong("timestamp"),
                jsonWebHistoryItem.getBoolean("isBookmark")
        );
    }
}
