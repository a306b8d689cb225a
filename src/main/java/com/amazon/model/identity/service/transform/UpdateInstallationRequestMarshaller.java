/*
 * Turns an UpdateInstallationRequest into a ClientRequest for the UpdateInstallation operation by
 * copying its two nested parts into a tree of StructureValue maps. The installation specification
 * and the installation id each become a nested structure under their own key in the top-level
 * structure. Inside them, string fields become StringValue or NullValue and the two time fields
 * become LongValue. A missing nested part leaves its key out, while a missing string field inside
 * a present part is still written as an explicit NullValue. The class holds no fields, so one
 * instance can marshal any number of requests.
 */
package com.amazon.model.identity.service.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.LongValue;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;
import com.amazon.model.identity.service.InstallationId;
import com.amazon.model.identity.service.InstallationSpecification;
import com.amazon.model.identity.service.UpdateInstallationRequest;

/**
 * UpdateInstallationRequest Marshaller
 */
public class UpdateInstallationRequestMarshaller implements Marshaller {

    /**
     * Casting throws ClassCastException if the input is another ClientInput type; a null input
     * casts without error and yields a request whose payload structure stays empty.
     */
    @Override
    public ClientRequest marshal(ClientInput input) {
        UpdateInstallationRequest request = (UpdateInstallationRequest)input;

        // The top-level structure is handed to the ClientRequest before it is filled; every later
        // put lands in the returned request because both refer to the same object.
        StructureValue requestValue = new StructureValue();
        ClientRequest clientRequest = new ClientRequest("com.amazon.model.identity.service.IdentityProcessService.UpdateInstallation", requestValue);


        // Guards the null-input case, which skips all field copying.
        if (request != null) {
            InstallationSpecification installationSpecification = request.installationSpecification;

            // A null specification leaves the installationSpecification key out entirely rather
            // than storing a NullValue, unlike the string fields below.
            if (installationSpecification != null) {
                StructureValue specificationValue = new StructureValue();
                // Attached before its fields are set; the puts that follow fill the same map
                // object already linked into the request.
                requestValue.mMap.put("installationSpecification", specificationValue);


                String marketplaceId = installationSpecification.marketplaceId;

                // Every string field follows this pattern: a present value becomes a StringValue
                // and a null becomes a NullValue, so the key is always present. For example, a
                // null marketplaceId yields marketplaceId mapped to NullValue, not a missing key.
                if (marketplaceId != null) {
                StringValue marketplaceIdValue = new StringValue(marketplaceId);
                    specificationValue.mMap.put("marketplaceId", marketplaceIdValue);
                } else {
                    NullValue marketplaceIdNull = new NullValue();
                    specificationValue.mMap.put("marketplaceId", marketplaceIdNull);
                }


                String partnerId = installationSpecification.partnerId;

                if (partnerId != null) {
                StringValue partnerIdValue = new StringValue(partnerId);
                    specificationValue.mMap.put("partnerId", partnerIdValue);
                } else {
                    NullValue partnerIdNull = new NullValue();
                    specificationValue.mMap.put("partnerId", partnerIdNull);
                }


                String ipAddress = installationSpecification.ipAddress;

                if (ipAddress != null) {
                StringValue ipAddressValue = new StringValue(ipAddress);
                    specificationValue.mMap.put("ipAddress", ipAddressValue);
                } else {
                    NullValue ipAddressNull = new NullValue();
                    specificationValue.mMap.put("ipAddress", ipAddressNull);
                }


                String os = installationSpecification.os;

                if (os != null) {
                StringValue osValue = new StringValue(os);
                    specificationValue.mMap.put("os", osValue);
                } else {
                    NullValue osNull = new NullValue();
                    specificationValue.mMap.put("os", osNull);
                }


                String device = installationSpecification.device;

                if (device != null) {
                StringValue deviceValue = new StringValue(device);
                    specificationValue.mMap.put("device", deviceValue);
                } else {
                    NullValue deviceNull = new NullValue();
                    specificationValue.mMap.put("device", deviceNull);
                }


                // Time fields have no null branch and are always written as LongValue.
                LongValue lastUpdatedTimeValue = new LongValue(installationSpecification.lastUpdatedTime);
                specificationValue.mMap.put("lastUpdatedTime", lastUpdatedTimeValue);


                String programCode = installationSpecification.programCode;

                if (programCode != null) {
                StringValue programCodeValue = new StringValue(programCode);
                    specificationValue.mMap.put("programCode", programCodeValue);
                } else {
                    NullValue programCodeNull = new NullValue();
                    specificationValue.mMap.put("programCode", programCodeNull);
                }


                String browser = installationSpecification.browser;

                if (browser != null) {
                StringValue browserValue = new StringValue(browser);
                    specificationValue.mMap.put("browser", browserValue);
                } else {
                    NullValue browserNull = new NullValue();
                    specificationValue.mMap.put("browser", browserNull);
                }


                // Same null-to-NullValue handling as the other strings.
                String deviceSerialNumber = installationSpecification.deviceSerialNumber;

                if (deviceSerialNumber != null) {
                StringValue deviceSerialNumberValue = new StringValue(deviceSerialNumber);
                    specificationValue.mMap.put("deviceSerialNumber", deviceSerialNumberValue);
                } else {
                    NullValue deviceSerialNumberNull = new NullValue();
                    specificationValue.mMap.put("deviceSerialNumber", deviceSerialNumberNull);
                }


                // Written unconditionally, like lastUpdatedTime.
                LongValue creationTimeValue = new LongValue(installationSpecification.creationTime);
                specificationValue.mMap.put("creationTime", creationTimeValue);


                String userAgent = installationSpecification.userAgent;

                if (userAgent != null) {
                StringValue userAgentValue = new StringValue(userAgent);
                    specificationValue.mMap.put("userAgent", userAgentValue);
                } else {
                    NullValue userAgentNull = new NullValue();
                    specificationValue.mMap.put("userAgent", userAgentNull);
                }


                String installationLocale = installationSpecification.installationLocale;

                if (installationLocale != null) {
                StringValue installationLocaleValue = new StringValue(installationLocale);
                    specificationValue.mMap.put("installationLocale", installationLocaleValue);
                } else {
                    NullValue installationLocaleNull = new NullValue();
                    specificationValue.mMap.put("installationLocale", installationLocaleNull);
                }

            }

            // Marshalled independently of the specification, so either part may appear in the
            // payload without the other.
            InstallationId installationId = request.installationId;

            // As with the specification, a null id omits the installationId key.
            if (installationId != null) {
                StructureValue installationIdValue = new StructureValue();
                requestValue.mMap.put("installationId", installationIdValue);


                String value = installationId.value;

                // Single-field structure; a null value is still sent as NullValue under the value
                // key.
                if (value != null) {
                StringValue valueValue = new StringValue(value);
                    installationIdValue.mMap.put("value", valueValue);
                } else {
                    NullValue valueNull = new NullValue();
                    installationIdValue.mMap.put("value", valueNull);
                }

            }
        }

        // Returned even for null input, then carrying only the operation name and an empty
        // structure.
        return clientRequest;
    }
}
