package com.amazon.model.identity.service;

import static com.amazon.CoralAndroidClient.ClientBase.CoralCalls.call;
import static com.amazon.CoralAndroidClient.ClientBase.CoralCalls.pointed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.aa.core.common.coral.client.filter.UbpLocaleHeaderFilter;
import com.amazon.model.identity.process.service.api.IdentityProcessServiceClientImp;
import com.amazon.model.identity.service.transform.GetAssociateTagActivityUnmarshaller;
import com.amazon.model.identity.service.transform.GetAssociateTagRequestMarshaller;
import com.amazon.model.identity.service.transform.GetCohortTokenActivityMarshaller;
import com.amazon.model.identity.service.transform.GetCohortTokenActivityUnmarshaller;
import com.amazon.model.identity.service.transform.GetPseudoIdTokenActivityUnmarshaller;
import com.amazon.model.identity.service.transform.GetPseudoIdTokenRequestMarshaller;
import com.amazon.model.identity.service.transform.RegisterInstallationActivityUnmarshaller;
import com.amazon.model.identity.service.transform.RegisterInstallationRequestMarshaller;
import com.amazon.model.identity.service.transform.UpdateInstallationActivityUnmarshaller;
import com.amazon.model.identity.service.transform.UpdateInstallationRequestMarshaller;

import org.junit.Test;

import java.util.Arrays;

/** IdentityProcessService through its marshallers, the Coral client and the local server. */
public class IdentityProcessServiceTest {

    private static InstallationSpecification specification(String marketplace, String serial) {
        final InstallationSpecification specification = new InstallationSpecification();
        specification.marketplaceId = marketplace;
        specification.deviceSerialNumber = serial;
        specification.browser = "com.android.chrome";
        specification.os = "Android";
        return specification;
    }

    private static RegisterInstallationResult register(IdentityProcessServiceClientImp client, String marketplace,
                                                       String serial) throws Exception {
        final RegisterInstallationRequest request = new RegisterInstallationRequest();
        request.specification = specification(marketplace, serial);
        return (RegisterInstallationResult) call(client, request, new RegisterInstallationRequestMarshaller(),
                new RegisterInstallationActivityUnmarshaller());
    }

    @Test
    public void installationIsRegisteredUpdatedAndTokenizedAndTagged() throws Exception {
        final IdentityProcessServiceClientImp client = pointed(new IdentityProcessServiceClientImp());

        final RegisterInstallationResult registered = register(client, "us", "serial-1");
        assertTrue(registered.isNewInstallation);
        assertTrue(registered.installationSpecification.creationTime > 0);
        assertEquals("com.android.chrome", registered.installationSpecification.browser);
        // The same device again is the same installation.
        final RegisterInstallationResult again = register(client, "us", "serial-1");
        assertFalse(again.isNewInstallation);
        assertEquals(registered.installationId, again.installationId);

        final UpdateInstallationRequest update = new UpdateInstallationRequest();
        update.installationId = registered.installationId;
        update.installationSpecification = specification("uk", "serial-1");
        update.installationSpecification.browser = "com.sec.android.app.sbrowser";
        final UpdateInstallationResult updated = (UpdateInstallationResult) call(client, update,
                new UpdateInstallationRequestMarshaller(), new UpdateInstallationActivityUnmarshaller());
        assertEquals("uk", updated.installationSpecification.marketplaceId);
        assertEquals("com.sec.android.app.sbrowser", updated.installationSpecification.browser);
        assertEquals(registered.installationSpecification.creationTime, updated.installationSpecification.creationTime);

        final GetPseudoIdTokenRequest tokenRequest = new GetPseudoIdTokenRequest();
        tokenRequest.installationId = registered.installationId;
        tokenRequest.isolationZone = "DATABUS";
        tokenRequest.clientIdTypes = Arrays.asList("DATABUS");
        final GetPseudoIdTokenResponse token = (GetPseudoIdTokenResponse) call(client, tokenRequest,
                new GetPseudoIdTokenRequestMarshaller(), new GetPseudoIdTokenActivityUnmarshaller());
        assertEquals(64, token.token.length());
        assertTrue(token.expiration > System.currentTimeMillis());
        tokenRequest.isolationZone = "HORIZONTE";
        assertNotEquals(token.token, ((GetPseudoIdTokenResponse) call(client, tokenRequest,
                new GetPseudoIdTokenRequestMarshaller(), new GetPseudoIdTokenActivityUnmarshaller())).token);

        final GetAssociateTagRequest tagRequest = new GetAssociateTagRequest();
        tagRequest.countryCode = "UK";
        tagRequest.partnerId = "LOCAL";
        tagRequest.browser = "com.android.chrome";
        tagRequest.programCode = "AA";
        assertEquals("localshop-21", ((AssociateTagResponse) call(client, tagRequest,
                new GetAssociateTagRequestMarshaller(), new GetAssociateTagActivityUnmarshaller())).associateTag);
    }

    private static String cohortToken(String locale) throws Exception {
        final IdentityProcessServiceClientImp client = pointed(new IdentityProcessServiceClientImp());
        // The marketplace goes in the header that the app's client factory adds to every client.
        client.mTransmissionFilters.add(new UbpLocaleHeaderFilter(locale));
        return ((Token) call(client, null, new GetCohortTokenActivityMarshaller(),
                new GetCohortTokenActivityUnmarshaller())).value;
    }

    @Test
    public void cohortTokenIsOneAMarketplace() throws Exception {
        assertEquals(cohortToken("us"), cohortToken("us"));
        assertNotEquals(cohortToken("us"), cohortToken("uk"));
    }

    @Test
    public void serviceErrorsComeBackAsTheirExceptions() throws Exception {
        final IdentityProcessServiceClientImp client = pointed(new IdentityProcessServiceClientImp());

        final RegisterInstallationRequest unsupported = new RegisterInstallationRequest();
        unsupported.specification = specification("jp", "serial-2");
        assertTrue(call(client, unsupported, new RegisterInstallationRequestMarshaller(),
                new RegisterInstallationActivityUnmarshaller()) instanceof UnsupportedLocaleException);

        final UpdateInstallationRequest unknown = new UpdateInstallationRequest();
        unknown.installationId = new InstallationId();
        unknown.installationId.value = "INST-unknown";
        unknown.installationSpecification = specification("us", "serial-2");
        final Object error = call(client, unknown, new UpdateInstallationRequestMarshaller(),
                new UpdateInstallationActivityUnmarshaller());
        assertTrue(error instanceof NoSuchInstallationException);
        assertTrue(((NoSuchInstallationException) error).getMessage().contains("INST-unknown"));

        final GetPseudoIdTokenRequest tokenRequest = new GetPseudoIdTokenRequest();
        tokenRequest.installationId = unknown.installationId;
        assertTrue(call(client, tokenRequest, new GetPseudoIdTokenRequestMarshaller(),
                new GetPseudoIdTokenActivityUnmarshaller()) instanceof PseudonymizationException);
    }

    @Test(expected = NativeException.class)
    public void errorBodyWithoutTypeIsNativeException() throws Exception {
        new UpdateInstallationActivityUnmarshaller().UnmarshalException("{\"message\":\"no type\"}");
    }
}
