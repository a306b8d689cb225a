/*
 * Dispatches a JSON message to a service held by the client shim. It reads namespace and name from
 * the header and args from data, chooses a handler by namespace and then by name, and returns that
 * handler's future. Services are reached by casting the shim and each service to concrete classes,
 * so only DefaultTitanUBPClientShim and those implementations work here. A malformed header yields
 * a bad-request reply, and an unknown pair yields a NotFoundError reply.
 */
package com.amazon.bit.titan.ubp;

import android.util.Log;

import com.amazon.aa.core.titan.DossierImpl;
import com.amazon.aa.core.titan.IdentityImpl;
import com.amazon.bit.titan.ubp.UBPReplyHelper;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@code UBPMessageRouter} routes UBP messages to the corresponding delegates.
 */
public class UBPMessageRouter {

    public ListenableFuture<JSONObject> route(final TitanUBPClientShim client, final JSONObject encodedMessage) {
        String namespace;
        String name;
        JSONObject args;

        try {
            // getJSONObject and getString throw JSONException when header, namespace or name is
            // missing, and that becomes a bad-request reply; data and args are optional, and args
            // stays null when either is absent.
            final JSONObject header = encodedMessage.getJSONObject("header");
            namespace = header.getString("namespace");
            name = header.getString("name");
            final JSONObject data = encodedMessage.optJSONObject("data");
            args = data == null ? null : data.optJSONObject("args");
        } catch (JSONException e) {
            return Futures.immediateFuture(UBPReplyHelper.badRequestError());
        }

        // An unmatched name falls through to the following namespaces' handlers.
        switch (namespace) {
        // PlatformHub and Platform share one set of handlers.
        case "PlatformHub":
        case "Platform":
            final Platform platform = ((DefaultTitanUBPClientShim)client).mPlatform;

            switch (name) {
            case "getPlatformInfo":
                // getPlatformInfo returns the JSON built once by the DefaultPlatform constructor.
                return Futures.immediateFuture(UBPReplyHelper.success(((DefaultPlatform)platform).mPlatformInfo));
            case "publish":
                return ((DefaultPlatform)platform).publish(args);
            case "subscribe":
                return ((DefaultPlatform)platform).subscribe(args);
            }

        case "Identity":
            final Identity identity = ((DefaultTitanUBPClientShim)client).mIdentity;

            switch (name) {
            case "getCohortToken":
                return ((IdentityImpl)identity).getCohortToken(args);
            }

        case "Dossier":
            final Dossier dossier = ((DefaultTitanUBPClientShim)client).mDossier;

            switch (name) {
            case "buildURLs":
                return ((DossierImpl)dossier).buildURLs(args);
            }

        case "Storage":
            final Storage storage = ((DefaultTitanUBPClientShim)client).mStorage;

            switch (name) {
            case "delete":
                return ((SharedPrefsStorage)storage).delete(args);
            case "get":
                return ((SharedPrefsStorage)storage).get(args);
            case "put":
                return ((SharedPrefsStorage)storage).put(args);
            }

        case "Reporter":
            // Metric data is acknowledged without being recorded.
            switch (name) {
            case "appendMetricData":
                return Futures.immediateFuture(UBPReplyHelper.success(""));
            }
        }

        // Reached when no case returned, including for an unknown namespace; it logs the pair and
        // replies with a NotFoundError carrying the code 404.
        Log.w("UBPMessageRouter", "Not found: " + namespace + " " + name);
        return Futures.immediateFuture(UBPReplyHelper.error(UBPReplyHelper.createUBPError(
            "NotFoundError",
            "The API was never registered by the Platform or any remote process.",
            "404",
            null
        )));
    }
}
