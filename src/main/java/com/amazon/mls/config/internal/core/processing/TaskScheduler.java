package com.amazon.mls.config.internal.core.processing;

/**
 * Has no members, so it places no requirement on implementers.
 */
public interface TaskScheduler {

}
