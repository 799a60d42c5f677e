package shareEvent;

/**
 * Supplies a text when it is needed (for example for sharing).
 */
public interface TextProvider {
    String getText();
}
