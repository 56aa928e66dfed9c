/*
 * Keeps the last value passed to setValue and replays it to each chain attached later, so a late
 * chain starts from the current state.
 */
package app.state;

public final class ValueHolder<T> extends ChainRegistry<T> {
    // Current value.
    public Object value;

    public ValueHolder() {
        this.value = null;
    }

    @Override
    public final void attachChain(FilterChain chain) {
        super.attachChain(chain);

        // Immediately dispatch the current value.
        if (value != null) {
            // Skipped while value is null, including after setValue(null).
            chain.dispatch(value);
        }
    }

    public final void setValue(Object state) {
        this.value = state;
        emit(state);
    }
}
