package com.amazon.aa.core.concepts.pcomp;

/**
 * Enumerates the type of page categories
 * that for content purposes can be referred by.
 */
public enum PageType { Detail, Search, RetailSearch, Unknown }
