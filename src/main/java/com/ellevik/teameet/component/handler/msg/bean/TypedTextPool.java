/*
 * Tells the plain object pool to make TypedText instances with the no-argument constructor and to
 * wipe them through reset.
 */
package com.ellevik.teameet.component.handler.msg.bean;

import app.base2.ObjectPool;

class TypedTextPool extends ObjectPool<TypedText> {
    @Override
    protected TypedText createInstance(Object createTag) {
        return new TypedText();
    }

    @Override
    protected void resetInstance(TypedText typedText) {
        typedText.reset();
    }
}
