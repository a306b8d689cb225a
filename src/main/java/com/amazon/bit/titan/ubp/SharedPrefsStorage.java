/*
 * Keeps key-value pairs in a private SharedPreferences file named by the namespace, and answers
 * get, put and delete requests with already-completed futures. Each value is stored as the text of
 * a JSON object whose single field "v" holds it, and unwrapValue reverses that on read, so any
 * JSON value fits the string store. An absent key reads back as JSONObject.NULL. Put and delete
 * reply with the value held before the call.
 */
package com.amazon.bit.titan.ubp;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.bit.titan.ubp.UBPReplyHelper;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefsStorage implements Storage {
    public final Context mContext;
    public final SharedPreferences mSharedPrefs;
    public final String mSharedPrefsNamespace;

    /**
     * Throws NullPointerException for a null context and IllegalArgumentException for a null or
     * empty namespace; instances that share a namespace share one preferences file.
     */
    public SharedPrefsStorage(final Context context, final String namespace) {
        checkNotNull(context);
        Preconditions.checkArgument(!Strings.isNullOrEmpty(namespace));
        mContext = context.getApplicationContext();
        mSharedPrefsNamespace = namespace;
        mSharedPrefs = mContext.getSharedPreferences(mSharedPrefsNamespace, Context.MODE_PRIVATE);
    }

    /**
     * For example, the stored text {"v":5} yields 5, and a null argument, meaning there is no
     * entry, yields JSONObject.NULL.
     */
    public static Object unwrapValue(final String wrappedValue) {
        if (wrappedValue == null) {
            return JSONObject.NULL;
        }

        try {
            // Values are wrapped so that `null` results from getString can unambiguously represent a
            // missing key.
            return new JSONObject(wrappedValue).get("v");
        } catch (final JSONException e) {
            // Should not reach since the value is always wrapped with correct format.
            throw new RuntimeException(e);
        }
    }

    public ListenableFuture<JSONObject> delete(JSONObject args) {
        // The null fallback makes a missing key fail the empty-key check below.
        final String key = args.optString("key", null);

        if (Strings.isNullOrEmpty(key) || args.opt("expectedValue") != null) {
            return Futures.immediateFuture(UBPReplyHelper.badRequestError());
        }

        // Read before removal so the reply can carry the old value.
        final Object previousValue = unwrapValue(mSharedPrefs.getString(key, null));
        // apply() changes the in-memory map at once and writes to disk later, so a following get
        // already sees the removal.
        mSharedPrefs.edit().remove(key).apply();
        return Futures.immediateFuture(UBPReplyHelper.success(previousValue));
    }

    public ListenableFuture<JSONObject> get(JSONObject args) {
        final String key = args.optString("key");

        if (Strings.isNullOrEmpty(key)) {
            return Futures.immediateFuture(UBPReplyHelper.badRequestError());
        }

        return Futures.immediateFuture(UBPReplyHelper.success(unwrapValue(mSharedPrefs.getString(key, null))));
    }

    public ListenableFuture<JSONObject> put(JSONObject args) {
        final String key = args.optString("key");
        final Object value = args.opt("value");

        // value is null only when the field is absent; a JSON null arrives as JSONObject.NULL and
        // is stored.
        if (Strings.isNullOrEmpty(key) || value == null || args.opt("expectedValue") != null) {
            return Futures.immediateFuture(UBPReplyHelper.badRequestError());
        }

        final Object previousValue = unwrapValue(mSharedPrefs.getString(key, null));

        mSharedPrefs.edit().putString(key, wrapValue(value).toString()).apply();
        return Futures.immediateFuture(UBPReplyHelper.success(previousValue));
    }

    private static JSONObject wrapValue(final Object value) {
        try {
            return new JSONObject().put("v", value);
        } catch (final JSONException e) {
            // Should not reach since the value always comes from a valid JSON object.
            throw new RuntimeException(e);
        }
    }
}
