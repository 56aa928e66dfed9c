/*
 * Exposes the default providers singleton as an interface constant to implementers.
 */
package metrix.provider;

public interface ProviderRegistry {
  DefaultProviders PROVIDERS = DefaultProviders.INSTANCE;
}
