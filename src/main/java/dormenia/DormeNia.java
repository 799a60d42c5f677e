/*
 * Immutable pair of two flags, compared and hashed by both.
 */
package dormenia;

import java.util.Objects;

public class DormeNia {

    private final boolean primary;

    private final boolean secondary;

    /**
     * Arguments come in the order secondary, primary, the reverse of the field order, so new
     * DormeNia(true, false) has getSecondary() true.
     */
    public DormeNia(boolean secondary, boolean primary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public boolean getSecondary() {
        return secondary;
    }

    public boolean getPrimary() {
        return primary;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DormeNia dormeNia = (DormeNia) o;
        return primary == dormeNia.primary &&
                secondary == dormeNia.secondary;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects hash alike.
        return Objects.hash(secondary, primary);
    }
}
