package app.state;

/**
 * Adds no stored value or replay; attachChain keeps its inherited behavior.
 */
public final class EmptyHolder extends ChainRegistry {
	public EmptyHolder() {}
}
