/*
 * Singleton that builds a service provider lazily on the first getProvider call. The Kotlin lazy
 * delegate, created in the static initializer, returns the cached value on every later call.
 */
package metrix.provider;

import app.bridge2.LazyValueLambda;

import kotlin.Lazy;
import kotlin.LazyKt;

import services.ServiceProvider;

public final class DefaultProviders {
   public static final DefaultProviders INSTANCE;
   public static final Lazy lazyProvider$delegate;

   public static ServiceProvider getProvider() {
      return (ServiceProvider)lazyProvider$delegate.getValue();
   }

   static {
      INSTANCE = new DefaultProviders();
      lazyProvider$delegate = LazyKt.lazy(new LazyValueLambda(6));
   }
}
