package com.amazon.aa.core.concepts.interfaces;

import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.platform.PlatformInfo;

/**
 * A dossier is a collection of API level historical data for any given object. It
 * is responsible for the storage but not for the transformation of the data.
 */
public interface Dossier {
    void getTag(PlatformInfo platformInfo, ContextualInput contextualInput, SuccessCallback<String> responseCallback);
}
