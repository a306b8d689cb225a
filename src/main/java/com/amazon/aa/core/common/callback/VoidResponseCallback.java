package com.amazon.aa.core.common.callback;

/**
 * Abstraction of a {@link ResponseCallback } where the result is unused
 * <p>
 * This is useful when a server has no response object (ie: void type). e.g-
 *
 * <code>
 *     MarketplaceCachedFor(TimeUnit.SECONDS, 5)
 *     @NonNull
 *     @MarketplaceOperation(MarketplaceSupportedOperations.FOR_DEVICE)
 *     Future&lt;Void&gt; forDevice(@NonNull ForDeviceRequest request, @NonNull ResponseCallback&lt;Void, ForDeviceException&gt; callback)
 *             throws InvalidArgumentException;
 * </code>
 *
 * Note that the Void type is boxed by java; we do not use void primitive unless we have to.
 */
public abstract class VoidResponseCallback<T extends Throwable> implements ResponseCallback<Void, T> {

    @Override
    public void onSuccess(Void response) {
        // The Void response is always ignored, since null is its only value.
        onSuccess();
    }

    protected abstract void onSuccess();
}
