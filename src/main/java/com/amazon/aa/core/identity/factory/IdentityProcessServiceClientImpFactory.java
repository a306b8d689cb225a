/*
 * Supplies identity process service clients to callers through callbacks, on top of the
 * customer-aware Coral client factory base class. createClient makes a new
 * IdentityProcessServiceClientImp. getClient passes the locale to the base class's getOrCreate and
 * wraps the caller's callback in an adapter. The adapter forwards errors unchanged and turns the
 * untyped ClientBase result back into the concrete client type.
 */
package com.amazon.aa.core.identity.factory;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.coral.factory.CustomerAwareCoralClientFactoryBase;
import com.amazon.model.identity.process.service.api.IdentityProcessService;
import com.amazon.model.identity.process.service.api.IdentityProcessServiceClientImp;

import java.util.Map;

public class IdentityProcessServiceClientImpFactory extends CustomerAwareCoralClientFactoryBase
		implements IdentityProcessServiceClientFactory {

	public IdentityProcessServiceClientImpFactory(
			final String clientLogLine, final Map clientServiceParts,
			final int clientClientTimeoutInMills) {
		super(clientLogLine, clientServiceParts,
				clientClientTimeoutInMills);
	}

	@Override
	public ClientBase createClient() {
		final IdentityProcessServiceClientImp client = new IdentityProcessServiceClientImp();
		return client;
	}

	public void getClient(final String locale,
			final ResponseCallback<? super IdentityProcessServiceClientImp, Throwable> callback) {
		super.getOrCreate(
				locale,
				new ResponseCallback<ClientBase, Throwable>() {
					@Override
					public void onError(final Throwable error) {
						callback.onError(error);
					}

					@Override
					public void onSuccess(final ClientBase aClientBase) {
						// The cast requires the ClientBase to be an
						// IdentityProcessServiceClientImp; any other type throws
						// ClassCastException inside this callback.
						final IdentityProcessServiceClientImp client = (IdentityProcessServiceClientImp) aClientBase;
						callback.onSuccess(client);
					}
				});
	}

}
