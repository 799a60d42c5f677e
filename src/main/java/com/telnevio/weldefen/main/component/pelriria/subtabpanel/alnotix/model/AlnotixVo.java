/*
 * Adds list-row state to the entity: selected and in-effect flags, a click callback, and a
 * recycler view type taken from RecyclerItemUtils.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.alnotix.model;

import app.error.ResultCallback;

import app.recycler.ListItem;
import app.recycler.RecyclerItemUtils;

public class AlnotixVo extends Alnotix implements ListItem {

    private static final long serialVersionUID = -6825836898915383805L;

    /**
     * Transient, so Java serialization and Gson's defaults both skip these flags, which come back
     * false after a round trip.
     */
    private transient boolean checked;      // 是否被选中
    private transient boolean effected;     // 是否生效中
    private ResultCallback<AlnotixVo> itemCLick;

    public ResultCallback<AlnotixVo> getItemCLick() {
        return itemCLick;
    }

    @Override
    public int getItemViewType() {
        return RecyclerItemUtils.getItemViewTypeValue(this);
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEffected() {
        return effected;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setEffected(boolean effected) {
        this.effected = effected;
    }

    public void setItemCLick(ResultCallback<AlnotixVo> itemCLick) {
        this.itemCLick = itemCLick;
    }
}
