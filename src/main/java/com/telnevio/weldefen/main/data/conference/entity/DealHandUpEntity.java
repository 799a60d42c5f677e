/*
 * Serializable carrier of a hand-up decision: the codes of the participants it applies to, their
 * hand-up state, and whether going on mic was agreed or refused.
 */
package com.telnevio.weldefen.main.data.conference.entity;

import java.io.Serializable;
import java.util.List;

public class DealHandUpEntity implements Serializable {

    /**
     * Java serialization rejects a stream whose stored value differs from this one.
     */
    private static final long serialVersionUID = 3821970956546315294L;

    //多个与会人编码集合
    private List<String> codeList;

    //与会人的举手状态
    private int handUpState;

    /**
     * 是否同意上麦
     */
    private boolean isHandupAgreed;

    /**
     * 是否拒绝上麦
     */
    private boolean isHandupRefused;


    public List<String> getCodeList() {
        return codeList;
    }

    public int getHandUpState() {
        return handUpState;
    }

    public boolean isHandupAgreed() {
        return isHandupAgreed;
    }

    public boolean isHandupRefused() {
        return isHandupRefused;
    }

    public void setCodeList(List<String> codeList) {
        this.codeList = codeList;
    }

    public void setHandUpState(int handUpState) {
        this.handUpState = handUpState;
    }

    /**
     * Agreed and refused are separate flags; nothing here stops both being true or both being
     * false.
     */
    public void setHandupAgreed(boolean handupAgreed) {
        isHandupAgreed = handupAgreed;
    }

    public void setHandupRefused(boolean handupRefused) {
        isHandupRefused = handupRefused;
    }
}
