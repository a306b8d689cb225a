package com.amazon.aadatabusservice;

import static com.amazon.CoralAndroidClient.ClientBase.CoralCalls.call;
import static com.amazon.CoralAndroidClient.ClientBase.CoralCalls.pointed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.aadatabusservice.api.AADataBusServiceClientImp;
import com.amazon.aadatabusservice.transform.ReportEventsActivityUnmarshaller;
import com.amazon.aadatabusservice.transform.ReportEventsRequestMarshaller;
import com.amazon.model.identity.process.service.api.IdentityProcessServiceClientImp;
import com.amazon.model.identity.service.GetPseudoIdTokenRequest;
import com.amazon.model.identity.service.GetPseudoIdTokenResponse;
import com.amazon.model.identity.service.InstallationSpecification;
import com.amazon.model.identity.service.RegisterInstallationRequest;
import com.amazon.model.identity.service.RegisterInstallationResult;
import com.amazon.model.identity.service.transform.GetPseudoIdTokenActivityUnmarshaller;
import com.amazon.model.identity.service.transform.GetPseudoIdTokenRequestMarshaller;
import com.amazon.model.identity.service.transform.RegisterInstallationActivityUnmarshaller;
import com.amazon.model.identity.service.transform.RegisterInstallationRequestMarshaller;

import org.junit.Test;

import java.util.Arrays;

/** AADataBusService ReportEvents through its marshaller, the Coral client and the local server. */
public class AADataBusServiceTest {

    private static Event event(String id, String body) {
        final Event event = new Event();
        event.eventId = id;
        event.eventBody = body;
        return event;
    }

    private static ReportEventsRequest request(String token) {
        final ReportEventsRequest request = new ReportEventsRequest();
        request.token = token;
        request.timestamp = System.currentTimeMillis();
        request.events = Arrays.asList(event("e1", "{\"schema\":\"DataBusHighLevelSchema\"}"), event("e2", "not json"));
        return request;
    }

    @Test
    public void eventsWithATokenAreTakenAndBadBodiesReported() throws Exception {
        final IdentityProcessServiceClientImp identity = pointed(new IdentityProcessServiceClientImp());
        final RegisterInstallationRequest register = new RegisterInstallationRequest();
        register.specification = new InstallationSpecification();
        register.specification.marketplaceId = "de";
        final RegisterInstallationResult installation = (RegisterInstallationResult) call(identity, register,
                new RegisterInstallationRequestMarshaller(), new RegisterInstallationActivityUnmarshaller());
        final GetPseudoIdTokenRequest tokenRequest = new GetPseudoIdTokenRequest();
        tokenRequest.installationId = installation.installationId;
        tokenRequest.isolationZone = "DATABUS";
        final String token = ((GetPseudoIdTokenResponse) call(identity, tokenRequest,
                new GetPseudoIdTokenRequestMarshaller(), new GetPseudoIdTokenActivityUnmarshaller())).token;

        final ReportEventsResponse response = (ReportEventsResponse) call(pointed(new AADataBusServiceClientImp()),
                request(token), new ReportEventsRequestMarshaller(), new ReportEventsActivityUnmarshaller());

        assertEquals(1, response.eventErrors.size());
        assertEquals("e2", response.eventErrors.get(0).eventId);
        assertEquals("UnrecoverableError", response.eventErrors.get(0).errorCode);
    }

    @Test
    public void unknownTokenIsDataBusTokenNotFound() throws Exception {
        assertTrue(call(pointed(new AADataBusServiceClientImp()), request("no-such-token"),
                new ReportEventsRequestMarshaller(), new ReportEventsActivityUnmarshaller())
                instanceof DataBusTokenNotFoundException);
    }
}
