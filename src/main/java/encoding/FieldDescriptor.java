/*
 * Describes one named field together with the annotations attached to it, stored in a map keyed by
 * each annotation's type. Instances come from of, which has no annotations, or from a Builder that
 * collects annotations and copies them into an unmodifiable map at build time. A built descriptor
 * therefore does not change after creation. Equality and hashing use both the name and the
 * annotations.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {

    private final Map<Class<?>, Object> properties;
    private final String name;

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    @NonNull
    public static Builder builder(@NonNull String name) {
        return new Builder(name);
    }

    @NonNull
    public static FieldDescriptor of(@NonNull String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    /** Returns the name of the field. */
    @NonNull
    public String getName() {
        return name;
    }

    /**
     * Returns an {@code Annotation} of a specified type or {@code null} if it's not present.
     * {@code Annotation}s are stored and retrieved using their type as a key.
     */
    @Nullable
    public <T extends Annotation> T getAnnotation(@NonNull Class<T> annotationType) {
        // Only addAnnotation fills the map, and it stores each annotation under its own
        // annotationType, so the cast matches the requested type. A type that was never added
        // returns null.
        return (T) properties.get(annotationType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) o;
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        // Two descriptors with the same name but different annotations are unequal and usually
        // hash differently.
        return name.hashCode() * 31 + properties.hashCode();
    }

    @Override
    @NonNull
    public String toString() {
        // Prints only the annotations, not their type keys.
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
    }

    public static final class Builder {

        private final String name;
        @Nullable private Map<Class<?>, Object> properties = null;

        Builder(String name) {
            this.name = name;
        }

        @NonNull
        public FieldDescriptor build() {
            return new FieldDescriptor(
                    name,
                    properties == null
                            ? Collections.<Class<?>, Object>emptyMap()
                            : Collections.unmodifiableMap(new HashMap<>(properties)));
        }

        @NonNull
        public <T extends Annotation> Builder addAnnotation(@NonNull T annotation) {
            if (properties == null) {
                properties = new HashMap<>();
            }
            // A second annotation of the same type replaces the first.
            properties.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
