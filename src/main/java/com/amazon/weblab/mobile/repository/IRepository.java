package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.Map;

/**
 * The cached treatments of a client, with their backup on storage.
 */
public interface IRepository {
    void pushAll(Map<String, TreatmentAssignment> map, CustomerInfo customerInfo);

    void setApplicationVersion(String applicationVersion);

    void setSessionInfo(SessionInfo info);

    /**
     * Reads the storage backup; failures come out as MobileWeblabException.
     */
    void restore() throws MobileWeblabException;

    /**
     * Writes the cached treatments to storage; failures come out as MobileWeblabException.
     */
    void save() throws MobileWeblabException;
}
