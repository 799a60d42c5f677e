/*
 * Wraps one int that is fixed at construction; there is no setter.
 */
package app.event;

/**
 * 用于包装int类型的简单模型类
 */
public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
