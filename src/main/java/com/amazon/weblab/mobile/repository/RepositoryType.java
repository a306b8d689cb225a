package com.amazon.weblab.mobile.repository;

/**
 * The format the treatments are stored in.
 */
public enum RepositoryType {
    FILE,
    LAZY,
    FLATBUFFERS
}
