package com.a9.pisa.subscriber;

/**
 * Receives the outcome of one PISA request; Result is the type of result a subscriber receives.
 */
public interface PISAResultSubscriber<Result> {
    void onCompleted(Result result);

    void onError(Exception e);
}
