package app.value;

/**
 * A value handed out by a ValueProvider.
 */
public interface ProvidedValue {
}
