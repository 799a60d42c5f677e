/*
 * Holds one value and hands it out once: the first consume returns it, and every later call
 * returns null.
 */
package com.telnevio.core2.base.component;

/**
 * 一次性的数据类型, 被消费后, 下次再获取时, 应为空值
 */
public class OneShotValue<T> {

    private T value;

    private boolean consumed = false;

    public OneShotValue(T value) {
        this.value = value;
    }

    public T consume() {
        if (consumed)
            return null;

        consumed = true;
        return value;
    }
}
