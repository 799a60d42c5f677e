/*
 * Mutable holder for one virtual-background item that waits until the effect finishes
 * initializing.
 */
package app.obdefen;

import com.weldefen.teameet.virtual_bg_api.ObdeFenItem;

public class TargetObdeFenData {

    ObdeFenItem item;

    public ObdeFenItem getItem() {
        return this.item;
    }

    public void setItem(ObdeFenItem item) {
        this.item = item;
    }
}
