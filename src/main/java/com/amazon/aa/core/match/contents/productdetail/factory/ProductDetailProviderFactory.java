/*
 * Supplies ProductDetailProvider clients to MarketplaceCoralClientFactoryBase, passing the
 * endpoint, headers and timeout straight to it. createClient wraps a new BIT product-detail client
 * in a provider. afterCreate and isCacheStale answer their callbacks at once, so no setup runs
 * after creation and this factory never reports a client as stale. The provider forwards each call
 * it overrides to that delegate.
 */
package com.amazon.aa.core.match.contents.productdetail.factory;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;
import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Connector.TransmissionFilter;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.common.coral.factory.MarketplaceCoralClientFactoryBase;
import com.amazon.bitproduct.model.GetFullProductDetailRequest;
import com.amazon.bitproduct.model.api.BITProductDetailServiceClientImp;

import java.util.Map;

public class ProductDetailProviderFactory
        extends MarketplaceCoralClientFactoryBase<ProductDetailProviderFactory.ProductDetailProvider> {

    public ProductDetailProviderFactory(final String endpoint, final Map<String, String> headers, final int requestTimeout) {
        super(endpoint, headers, requestTimeout);
    }

    @Override
    protected ProductDetailProvider createClient() {
        return new ProductDetailProvider();
    }

    @Override
    protected void afterCreate(final ProductDetailProvider productDetailProvider, final String endpoint,
                               final ResponseCallback<Void, Throwable> afterCreateCallback) {
        // Signals completion synchronously with a null result, since there is no per-endpoint
        // setup to wait for.
        afterCreateCallback.onSuccess(null);
    }

    @Override
    protected void isCacheStale(final String endpoint, final SuccessCallback<Boolean> booleanCallback) {
        // Always false, whatever the endpoint.
        booleanCallback.onSuccess(false);
    }

    /**
     * A ClientBase whose overridden methods each hand off to mDelegate. Any endpoint, timeout and
     * transmission filters applied to the provider are set on the delegate, which also runs the
     * requests.
     */
    public static class ProductDetailProvider extends ClientBase {
        private final BITProductDetailServiceClientImp mDelegate;

        protected ProductDetailProvider() {
            this(new BITProductDetailServiceClientImp());
        }

        /**
         * Lets a caller supply the delegate instead of the default one built by the no-argument
         * constructor.
         */
        protected ProductDetailProvider(final BITProductDetailServiceClientImp delegate) {
            mDelegate = delegate;
        }

        /**
         * Sends the typed request through the delegate, and the outcome is reported to handler.
         */
        public void getFullProductDetailAsync(final GetFullProductDetailRequest input, final ResultHandler handler) {
            mDelegate.getFullProductDetailAsync(input, handler);
        }

        @Override
        public void invokeAsync(final ClientInput clientInput, final Marshaller marshaller,
                                final Unmarshaller unmarshaller, final ResultHandler resultHandler) {
            mDelegate.invokeAsync(clientInput, marshaller, unmarshaller, resultHandler);
        }

        @Override
        public void setEndpoint(final String uri) throws NativeException {
            mDelegate.setEndpoint(uri);
        }

        @Override
        public void setRequestTimeout(final int timeout) {
            mDelegate.setRequestTimeout(timeout);
        }

        @Override
        public void addTransmissionFilter(final TransmissionFilter filter) {
            mDelegate.addTransmissionFilter(filter);
        }
    }
}
