/*
 * A ChainRegistry that adds no state or behaviour of its own.
 */
package app.state;

public final class EmptyHolder<T> extends ChainRegistry<T> {
	public EmptyHolder() {}
}
