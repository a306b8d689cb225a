package com.amazon.aa.core.common.callback;

import com.amazon.aa.core.common.logging.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility whereby a single callback can be delegated to multiple objects, invoked once all the delegate callbacks are
 * invoked This object is meant to be used internal to a class. Some use-cases for this are the same as the
 * CallbackQueue Class.
 */
public final class ResponseCallbackAggregator {

    public final Object mGuard = new Object();
    /**
     * This holds one slot per delegate, in the order delegates were vended. A null slot means that
     * delegate has not answered yet.
     */
    public final List<ResponseValue> mResponses = new ArrayList<ResponseValue>();

    public SuccessCallback<List<ResponseValue>> mCallback;
    /**
     * This counts delegates whose slot is still null. The final callback fires when it reaches
     * zero after aggregate.
     */
    public int mNumberOfRemainingCallbacks = 0;

    /**
     * Aggregates multiple responses w/ this object. Delegate callbacks are obtained on the instance using
     * {@link #delegate()} and the callback will ultimately be called when all the delegated callbacks are invoked.
     * 
     * @param callback
     *            invoked with the ordered responses; throws if aggregate was already called on this instance
     */
    public void aggregate(SuccessCallback<List<ResponseValue>> callback) {
        if (callback == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "callback"));
        }

        boolean shouldCallback;

        synchronized (mGuard) {
            if (mCallback != null) {
                throw new IllegalStateException("aggregate can only be called once");
            }

            mCallback = callback;
            // If every delegate already answered, or none were vended, aggregate fires the
            // callback right away. For example, with zero delegates it gets an empty list.
            shouldCallback = shouldSignalCallback();
        }

        if (shouldCallback) {
            // The callback runs outside the lock so it may call back into this object without
            // holding mGuard.
            mCallback.onSuccess(Collections.unmodifiableList(mResponses));
        }
    }

    /**
     * Delegates a specific callback to the aggregator. When the delegate callback is called, the result is stored in
     * the appropriate index such that when all the delegate callbacks are invoked, they can be expressed in an ordered
     * list of {@link ResponseValue} objects
     * 
     * @return Delegate callback. This will throw if aggregate was already invoked on the instance
     */
    public <T, U extends Throwable> ResponseCallback<T, U> delegate() {
        synchronized (mGuard) {

            // Once aggregate is called the slot count is fixed, so later delegates could never be
            // waited on.
            if (mCallback != null) {
                throw new IllegalStateException("Cannot vend delegate callbacks after calling aggregate");
            }

            mNumberOfRemainingCallbacks++;
            // The index equals the slot added next. For example, the third delegate gets index 2.
            final int index = mResponses.size();
            mResponses.add(null);
            return new DelegateCallback(index);
        }
    }

    public final void handleDelegateResponse(final int index, final Object response, final boolean isError) {

        boolean shouldCallback;

        synchronized (mGuard) {
            // Only the first answer per slot counts. A repeat is logged and dropped, so the
            // counter is not decremented twice.
            if (mResponses.get(index) != null) {
                Log.e(ResponseCallbackAggregator.class,
                        "Delegate callback was invoked multiple times; cowardly refusing to overwrite original value");
                return;
            }

            // Wrapping the answer in ResponseValue keeps the slot non-null even when the response
            // itself is null, so the "already answered" check still works.
            mResponses.set(index, new ResponseValue(response, isError));
            mNumberOfRemainingCallbacks--;

            // This decision is made under the lock, so only the last delegate to answer after
            // aggregate can see zero and fire the callback.
            shouldCallback = shouldSignalCallback();
        }

        if (shouldCallback) {
            mCallback.onSuccess(Collections.unmodifiableList(mResponses));
        }
    }

    public final boolean shouldSignalCallback() {
        synchronized (mGuard) {
            return mCallback != null && mNumberOfRemainingCallbacks == 0;
        }
    }

    /**
     * Value type representing a response object delegated to the callback aggregator
     */
    public static final class ResponseValue {

        public final Object mValue;
        public final boolean mIsError;

        public ResponseValue(final Object value, final boolean isError) {
            mValue = value;
            mIsError = isError;
        }

        /**
         * Casts the object value to the propagated exception type
         * 
         * @throws IllegalStateException if the value is a response type
         */
        @SuppressWarnings("unchecked")
        public <U extends Throwable> U getError() {
            if (!mIsError) {
                throw new IllegalStateException(
                        "Value is a successful response result; must use the getResult() method to access the result");
            }

            return (U) mValue;
        }

        /**
         * Casts the object value to the propagated response type
         * 
         * @throws IllegalStateException if the value is an exception type
         */
        @SuppressWarnings("unchecked")
        public <T> T getResult() {
            if (mIsError) {
                throw new IllegalStateException(
                        "Value is an error; must use the getError() method to access the error");
            }

            return (T) mValue;
        }
    }

    /**
     * Not static, so each delegate reports back to the aggregator that vended it.
     */
    public final class DelegateCallback implements ResponseCallback {

        public final int mResponseIndex;

        public DelegateCallback(final int responseIndex) {
            mResponseIndex = responseIndex;
        }

        @Override
        public void onError(Throwable error) {
            handleDelegateResponse(mResponseIndex, error, true);
        }

        @Override
        public void onSuccess(Object response) {
            handleDelegateResponse(mResponseIndex, response, false);
        }
    }
}
