/*
 * Turns a future of any result type into a Void future that completes when the source does; a
 * source failure still fails the returned future.
 */
package com.amazon.headlessjs.internal.lang;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public final class FutureChains {

  /**
   * Maps every input, including null, to null.
   */
  public static final Function<Object, Void> VOID = Functions.<Void>constant(null);

  public static <T> ListenableFuture<Void> voidOut(
      ListenableFuture<T> future, Executor executor) {
    return Futures.transform(future, VOID, executor);
  }

}
