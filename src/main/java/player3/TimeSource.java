/*
 * Indexed sequence of long time values; getSize bounds valid indexes.
 */
package player3;

public interface TimeSource {

    long getTimeAt(int index);

    int getSize();
}
