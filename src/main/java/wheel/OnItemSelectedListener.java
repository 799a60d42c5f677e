/*
 * Callback interface whose one method receives an int index.
 */
package wheel;

/**
 * 滚轮选中项监听：滚动停止后回调选中的下标
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
