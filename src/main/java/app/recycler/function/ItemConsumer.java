package app.recycler.function;

/**
 * The action a list item runs when it is clicked.
 */
public interface ItemConsumer {
    void consume();
}
