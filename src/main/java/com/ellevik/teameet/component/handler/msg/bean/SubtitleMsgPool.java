/*
 * Tells the counted pool how to make and wipe SubtitleMsg instances: new ones use the no-argument
 * constructor, and reset ones are cleared.
 */
package com.ellevik.teameet.component.handler.msg.bean;

import app.base2.CountedObjectPool;

class SubtitleMsgPool extends CountedObjectPool<SubtitleMsg> {
    @Override
    protected SubtitleMsg createInstance(Object createTag) {
        return new SubtitleMsg();
    }

    @Override
    protected void resetInstance(SubtitleMsg subtitleMsg) {
        subtitleMsg.clear();
    }
}
