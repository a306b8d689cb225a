/*
 * Request data object holding an installation id, an isolation zone string and a list of client id
 * types. It is compared and hashed by all three fields.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class GetPseudoIdTokenRequest implements ClientOutput, ClientInput {
    public static final int classNameHashCode;

    static {
        classNameHashCode =
                Arrays.hashCode(new Object[] { "com.amazon.model.identity.service.GetPseudoIdTokenRequest" });
    }

    public InstallationId installationId;

    public String isolationZone;

    public List<String> clientIdTypes;

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof GetPseudoIdTokenRequest)) {
            return false;
        }
        final GetPseudoIdTokenRequest casted = (GetPseudoIdTokenRequest) other;
        // Lists compare element by element in order, so the same types listed in another order
        // make two requests unequal.
        return Objects.equals(this.installationId, casted.installationId)
                && Objects.equals(this.isolationZone, casted.isolationZone)
                && Objects.equals(this.clientIdTypes, casted.clientIdTypes);
    }

    public List<String> getClientIdTypes() {
        return clientIdTypes;
    }

    public String getIsolationZone() {
        return isolationZone;
    }

    @Override
    public int hashCode() {
        // The list's own hashCode folds in its elements, so changing the list after storing this
        // object in a hash set changes its hash.
        return Arrays.hashCode(new Object[] { classNameHashCode, this.installationId,
                this.isolationZone, this.clientIdTypes });
    }

}
