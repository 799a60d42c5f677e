package app.recycler.function;

/**
 * Answers a yes/no question about a list item, such as whether its switch is on.
 */
public interface ItemPredicate {
    boolean check();
}
