package com.amazon.aa.core.common.service;

import com.amazon.aa.core.common.callback.ResponseCallback;

/**
 * A task describes a long-running operation.
 *
 */
public interface Task {
    void perform(ResponseCallback<Void, Throwable> callback);
}
