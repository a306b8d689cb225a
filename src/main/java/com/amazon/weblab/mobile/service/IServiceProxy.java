package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Collection;

/**
 * The calls to the weblab service.
 */
public interface IServiceProxy {
    MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(SessionInfo session, CustomerInfo customer,
                                                                      Collection<String> weblabNames)
            throws MobileWeblabException;

    /**
     * The result tells whether the trigger counted, was overridden or was rejected.
     */
    MobileWeblabTriggerResult recordTrigger(TreatmentAssignment treatmentAssignment, SessionInfo session,
                                            CustomerInfo customer) throws MobileWeblabException;
}
