package com.amazon.aa.core.keywordsearch.pisa.subscriber;

/**
 * Marker type with no methods; Result is the type of result a subscriber receives.
 */
public interface PISAResultSubscriber<Result> {
}
