/*
 * Object pool for subtitle messages: new entries are empty SubtitleMsgVo objects whatever the
 * creation argument, and resetInstance clears an instance's contents.
 */
package app.subtitle2;

import com.ellevik.teameet.component.vo.SubtitleMsgVo;

import app.base2.ObjectPool;

public class SubtitleMsgPool extends ObjectPool<SubtitleMsgVo> {

    @Override
    protected SubtitleMsgVo createInstance(Object arg) {
        return new SubtitleMsgVo();
    }

    @Override
    protected void resetInstance(SubtitleMsgVo instance) {
        instance.clear();
    }

}
