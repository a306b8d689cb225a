package com.amazon.aa.core.titan;

import android.net.Uri;

import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.concepts.dossier.DossierConfiguration;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.bit.titan.ubp.Dossier;
import com.amazon.bit.titan.ubp.UBPReplyHelper;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Titan's Dossier API: builds store URLs on the marketplace's domain carrying the associate tag.
 */
public class DossierImpl implements Dossier {
    public final com.amazon.aa.core.concepts.interfaces.Dossier mDossier;
    public final DossierConfiguration mDossierConfiguration;
    public final PlatformInfo mPlatformInfo;

    public DossierImpl(final com.amazon.aa.core.concepts.interfaces.Dossier dossier,
                       final DossierConfiguration dossierConfiguration,
                       final PlatformInfo platformInfo) {
        if (dossier == null || dossierConfiguration == null || platformInfo == null) {
            throw new NullPointerException();
        }
        mDossier = dossier;
        mDossierConfiguration = dossierConfiguration;
        mPlatformInfo = platformInfo;
    }

    /**
     * For args {"paths": ["/dp/B000", ...]} replies {"success": {"urls": ["https://domain/dp/B000?tag=...", ...]}}.
     */
    public ListenableFuture<JSONObject> buildURLs(final JSONObject args) {
        final SettableFuture<JSONObject> reply = SettableFuture.create();
        // Missing args, or args without a "paths" array, give a bad request reply.
        final JSONArray paths = args == null ? null : args.optJSONArray("paths");
        // Domains are keyed by the lowercased marketplace locale; a locale without a domain gives
        // a bad request reply.
        final String domain = mDossierConfiguration.getDomains().get(mPlatformInfo.marketplaceLocale.toLowerCase());
        if (paths == null || domain == null) {
            reply.set(UBPReplyHelper.badRequestError());
            return reply;
        }
        // The future is returned unset and completes only when the tag callback runs.
        mDossier.getTag(mPlatformInfo, null, new SuccessCallback<String>() {
            @Override
            public void onSuccess(final String tag) {
                try {
                    final JSONArray urls = new JSONArray();
                    for (int index = 0; index < paths.length(); index++) {
                        // The domain and each path are taken as already encoded; only the tag is
                        // escaped as a query parameter.
                        urls.put(new Uri.Builder().scheme("https").encodedAuthority(domain)
                                .encodedPath(paths.getString(index))
                                .appendQueryParameter("tag", tag).build().toString());
                    }
                    reply.set(UBPReplyHelper.success(new JSONObject().put("urls", urls)));
                } catch (final JSONException e) {
                    // One unreadable path fails the whole reply; no partial list of URLs is sent.
                    reply.set(UBPReplyHelper.badRequestError(e.toString()));
                }
            }
        });
        return reply;
    }
}
