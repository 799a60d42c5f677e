/*
 * One credit usage entry with its type, title, consume time and credit amount, filled from JSON by
 * Gson and Serializable so it can travel through Java serialization.
 */
package com.telnevio.weldefen.main.vp.credit.record;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AICreditsUseRecord implements Serializable {
    /**
     * Fixed so that serialized instances still deserialize after the class changes; changing it
     * makes stored data fail to read back.
     */
    private static final long serialVersionUID = 8486563872746731187L;

    private String type;
    private String title;
    private long consumeTime;
    /**
     * The JSON key is teldaLio; this annotation maps it to aiCredits.
     */
    @SerializedName("teldaLio")
    private int aiCredits;

    public AICreditsUseRecord() {

    }

    public int getAiCredits() {
        return aiCredits;
    }

    public long getConsumeTime() {
        return consumeTime;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAiCredits(int aiCredits) {
        this.aiCredits = aiCredits;
    }

    public void setConsumeTime(long consumeTime) {
        this.consumeTime = consumeTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

}
