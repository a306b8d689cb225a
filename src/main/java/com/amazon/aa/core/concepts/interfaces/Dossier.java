package com.amazon.aa.core.concepts.interfaces;

/**
 * A dossier is a collection of API level historical data for any given object. It
 * is responsible for the storage but not for the transformation of the data.
 */
public interface Dossier {
}
