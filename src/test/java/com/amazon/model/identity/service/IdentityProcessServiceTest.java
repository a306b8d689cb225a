package com.amazon.model.identity.service;

import static com.amazon.CoralAndroidClient.ClientBase.CoralCalls.call;
import static com.amazon.CoralAndroidClient.ClientBase.CoralCalls.pointed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.model.identity.process.service.api.IdentityProcessServiceClientImp;
import com.amazon.model.identity.service.transform.GetPseudoIdTokenActivityUnmarshaller;
import com.amazon.model.identity.service.transform.GetPseudoIdTokenRequestMarshaller;
import com.amazon.model.identity.service.transform.RegisterInstallationActivityUnmarshaller;
import com.amazon.model.identity.service.transform.RegisterInstallationRequestMarshaller;
import com.amazon.model.identity.service.transform.UpdateInstallationActivityUnmarshaller;
import com.amazon.model.identity.service.transform.UpdateInstallationRequestMarshaller;

import org.junit.Test;

/** IdentityProcessService through its marshallers, the Coral client and the local server. */
public class IdentityProcessServiceTest {

    /**
     * Only the marketplace and the serial vary; browser and os are the same in every request.
     */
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
        // call hands back the service's exception as its value instead of throwing it, which is
        // why the tests below check its type.
        return (RegisterInstallationResult) call(client, request, new RegisterInstallationRequestMarshaller(),
                new RegisterInstallationActivityUnmarshaller());
    }

    @Test
    public void installationIsRegisteredAndReadBack() throws Exception {
        final RegisterInstallationResult registered =
                register(pointed(new IdentityProcessServiceClientImp()), "us", "serial-1");
        // The returned id is not empty, and the specification comes back as it was sent.
        assertFalse(registered.installationId.value.isEmpty());
        assertEquals("us", registered.installationSpecification.marketplaceId);
        assertEquals("com.android.chrome", registered.installationSpecification.browser);
    }

    @Test
    public void serviceErrorsComeBackAsTheirExceptions() throws Exception {
        final IdentityProcessServiceClientImp client = pointed(new IdentityProcessServiceClientImp());

        final RegisterInstallationRequest unsupported = new RegisterInstallationRequest();
        // The local server rejects the "jp" marketplace while "us" registers.
        unsupported.specification = specification("jp", "serial-2");
        assertTrue(call(client, unsupported, new RegisterInstallationRequestMarshaller(),
                new RegisterInstallationActivityUnmarshaller()) instanceof UnsupportedLocaleException);

        final UpdateInstallationRequest unknown = new UpdateInstallationRequest();
        unknown.installationId = new InstallationId();
        // An id that was never registered; the error message must name it.
        unknown.installationId.value = "INST-unknown";
        unknown.installationSpecification = specification("us", "serial-2");
        final Object error = call(client, unknown, new UpdateInstallationRequestMarshaller(),
                new UpdateInstallationActivityUnmarshaller());
        assertTrue(error instanceof NoSuchInstallationException);
        assertTrue(((NoSuchInstallationException) error).getMessage().contains("INST-unknown"));

        final GetPseudoIdTokenRequest tokenRequest = new GetPseudoIdTokenRequest();
        // A token for that same unknown id fails as a PseudonymizationException, not as
        // NoSuchInstallationException.
        tokenRequest.installationId = unknown.installationId;
        assertTrue(call(client, tokenRequest, new GetPseudoIdTokenRequestMarshaller(),
                new GetPseudoIdTokenActivityUnmarshaller()) instanceof PseudonymizationException);
    }

    @Test(expected = NativeException.class)
    public void errorBodyWithoutTypeIsNativeException() throws Exception {
        // An error body with no type field cannot be matched to a service exception, so the
        // unmarshaller throws NativeException.
        new UpdateInstallationActivityUnmarshaller().UnmarshalException("{\"message\":\"no type\"}");
    }
}
