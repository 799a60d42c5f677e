/*
 * Callback interface that receives an integer mode value.
 */
package viewlayout;

public interface ModeListener {
    void onModeChanged(int mode);
}
