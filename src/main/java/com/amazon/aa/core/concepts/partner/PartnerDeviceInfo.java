/*
 * Holds the partner and program code read from one device's JSON object. Both keys are required:
 * getString throws JSONException when either is absent, so a built instance has both strings set.
 */
package com.amazon.aa.core.concepts.partner;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device configuration information: partner and program code.
 */
public final class PartnerDeviceInfo extends JsonConfiguration {
    public final String mPartner;   
    public final String mProgramCode;   
    
    public PartnerDeviceInfo(final JSONObject json) throws JSONException {
        super(json);
        
        if (json.getString("partner") == null) {
            throw new IllegalArgumentException(
                    String.format("%s must not be null", "partner"));
        }
        if (json.getString("programCode") == null) {
            throw new IllegalArgumentException(
                    String.format("%s must not be null", "programCode"));
        }
        
        mPartner = json.getString("partner");
        mProgramCode = json.getString("programCode");
    }
}
