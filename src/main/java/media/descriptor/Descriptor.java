package media.descriptor;

import track.Track;

/**
 * Each descriptor links to a parent descriptor and exposes its type and tracks.
 */
public interface Descriptor {

    /**
     *
     * @return parent descriptor
     */
    Descriptor getParent();

    /**
     *
     * @return current descriptor's type.
     */
    Class<?> getType();

    /**
     * Get tracks.
     *
     * @return this descriptor's all tracks.
     */
    Track[] getTracks();
}
