package com.amazon.weblab.mobile.experimental;

public enum PlatformWeblabs {
    /**
     * The name has to match WeblabClientWithNameValidation.WEBLAB_NAME_PATTERN to be treated as a
     * valid Weblab. This one has false, so every new assignment replaces the stored one.
     */
    MBM_AUTOMATION("MBM_AUTOMATION_140447", "C_Client", false),
    ;

    public String mWeblabName;
    public final boolean mUpdateOnlyOnce;
    public String mDefaultTreatment;

    /**
     * @param weblabName     The name of the weblab
     * @param defaultTreatment  The default treatment of the weblab.
     * @param updateOnlyOnce If this is true, only the first assigned treatment is kept as the
     *                       startup treatment.
     */
    PlatformWeblabs(String weblabName, String defaultTreatment, boolean updateOnlyOnce) {
        mWeblabName = weblabName;
        mDefaultTreatment = defaultTreatment;
        mUpdateOnlyOnce = updateOnlyOnce;
    }
}
