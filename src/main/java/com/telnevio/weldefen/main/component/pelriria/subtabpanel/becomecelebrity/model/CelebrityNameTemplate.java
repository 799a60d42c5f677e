/*
 * Holds a celebrity name template read by Gson: a names string and a prompt string, the latter
 * arriving under the JSON key "prompt".
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CelebrityNameTemplate implements Serializable {

    /**
     * Fixed so serialized copies stay readable while the class stays compatible.
     */
    private static final long serialVersionUID = 8956355564440932526L;
    private String names;

    @SerializedName("prompt")
    private String promptAndParamsStr;

    public String getNames() {
        return names;
    }

    public String getPromptAndParamsStr() {
        return promptAndParamsStr;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public void setPromptAndParamsStr(String promptAndParamsStr) {
        this.promptAndParamsStr = promptAndParamsStr;
    }
}
