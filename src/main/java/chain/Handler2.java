/*
 * Implements a chain of responsibility. process hands the input and output pair to the first
 * handler in the chain whose canHandle accepts it, passing it along through next otherwise. It
 * does nothing if no handler accepts, and a null input or output throws before any handler is
 * asked.
 */
package chain;

import androidx.annotation.NonNull;

import java.util.Objects;

public abstract class Handler2<I, O> {

    protected Handler2 next;

    public void process(@NonNull I input, @NonNull O output) {
        Objects.requireNonNull(input, "input can not be null");
        Objects.requireNonNull(output, "output can not be null");
        if (canHandle(input, output)) {
            handle(input, output);
        } else if (next != null) {
            next.process(input, output);
        }
    }

    protected abstract boolean canHandle(@NonNull I input, @NonNull O output);
    protected abstract void handle(@NonNull I input, @NonNull O output);

    public void setNext(@NonNull Handler2 next) {
        this.next = next;
    }
}
