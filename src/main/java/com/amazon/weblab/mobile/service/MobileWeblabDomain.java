package com.amazon.weblab.mobile.service;

/**
 * The service stage the requests name; PROD names none.
 */
public enum MobileWeblabDomain {
    PROD("prod");

    /**
     * The lowercase stage name this constant carries.
     */
    public final String domainValue;

    MobileWeblabDomain(final String domainValue) {
        this.domainValue = domainValue;
    }
}
