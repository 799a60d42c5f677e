package events;

/**
 * 账号清除事件
 * Posted after the logged-in account was cleared from memory and storage.
 */
public class EBAccountCleared {

    @Override
    public String toString() {
        return "EBAccountCleared{}";
    }
}
