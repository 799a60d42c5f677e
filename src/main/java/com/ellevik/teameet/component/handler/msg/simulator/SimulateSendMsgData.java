/*
 * Holds one simulated outgoing message: its text, its list of words, the index of the word
 * currently being spliced, and a flag saying whether a space must be appended. Instances come from
 * and go back to one static pool shared by every caller, and clear() puts each field back to its
 * starting value.
 */
package com.ellevik.teameet.component.handler.msg.simulator;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import subtitle5.SimulateSendMsgDataPool;

/**
 * Description: 模拟发送的消息数据
 */
public class SimulateSendMsgData implements Serializable
{
    private static final long serialVersionUID = 4202670208076801726L;
    private static final SimulateSendMsgDataPool pool = new SimulateSendMsgDataPool();

    private String content;
    private final List<String> words = new ArrayList<>();
    /**
     * -1 means no word has been spliced yet; clear() sets it back to -1.
     */
    private int currentSplicingWordsIndex = -1;
    private boolean needAppendSpace = false;

    public static SimulateSendMsgData obtain()
    {
        return pool.obtain();
    }

    public static void recycle(@Nullable SimulateSendMsgData data)
    {
        // A null argument is ignored, so callers can pass a reference that may never have been
        // obtained.
        if (data != null)
        {
            pool.recycle(data);
        }
    }

    public void clear()
    {
        this.content = null;
        words.clear();
        currentSplicingWordsIndex = -1;
        needAppendSpace = false;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public int getCurrentSplicingWordsIndex()
    {
        return currentSplicingWordsIndex;
    }

    public void setCurrentSplicingWordsIndex(int currentSplicingWordsIndex)
    {
        this.currentSplicingWordsIndex = currentSplicingWordsIndex;
    }

    public List<String> getWords()
    {
        // Returns the live list, not a copy, so callers add and remove words on this instance
        // directly.
        return words;
    }

    public boolean isNeedAppendSpace()
    {
        return needAppendSpace;
    }

    public void setNeedAppendSpace(boolean needAppendSpace)
    {
        this.needAppendSpace = needAppendSpace;
    }
}
