package com.amazon.aa.core.titan;

import android.content.Context;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.bit.titan.ubp.Identity;
import com.amazon.bit.titan.ubp.UBPReplyHelper;
import com.amazon.model.identity.service.Token;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Titan's Identity API, answered by the app's {@link com.amazon.aa.core.concepts.interfaces.Identity}.
 */
public class IdentityImpl implements Identity {
    public final Context mContext;
    public final com.amazon.aa.core.concepts.interfaces.Identity mIdentity;

    public IdentityImpl(final Context context, final com.amazon.aa.core.concepts.interfaces.Identity identity) {
        if (context == null || identity == null) {
            throw new NullPointerException();
        }
        mContext = context;
        mIdentity = identity;
    }

    /**
     * Replies {"success": {"token": value}}, or an error reply when the token can't be had.
     */
    public ListenableFuture<JSONObject> getCohortToken(final JSONObject args) {
        final SettableFuture<JSONObject> reply = SettableFuture.create();
        // Exactly one of the two callbacks sets the reply; until then the returned future stays
        // pending.
        mIdentity.getCohortToken(mContext, new ResponseCallback<Token, Throwable>() {
            @Override
            public void onSuccess(final Token token) {
                try {
                    // Only the token's value is sent, under "token".
                    reply.set(UBPReplyHelper.success(new JSONObject().put("token", token.value)));
                } catch (final JSONException e) {
                    // A failure to build the JSON is reported like a token failure, with code
                    // "500".
                    reply.set(UBPReplyHelper.error(UBPReplyHelper.createUBPError("Error", e.toString(), "500", null)));
                }
            }

            @Override
            public void onError(final Throwable error) {
                // String.valueOf turns a null error into "null" instead of throwing.
                reply.set(UBPReplyHelper.error(UBPReplyHelper.createUBPError("Error", String.valueOf(error), "500", null)));
            }
        });
        return reply;
    }
}
