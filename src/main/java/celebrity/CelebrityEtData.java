package celebrity;

import androidx.annotation.NonNull;

/**
 * The celebrity edit field's content: the selected name is its text and the custom name its hint.
 * Both fields are mutable; one instance is reused and re-posted.
 */
public class CelebrityEtData {
    //输入框文字：选中的名人名字
    @NonNull
    private String selectedName;
    //输入框提示：自定义名字
    @NonNull
    private String customName;

    public CelebrityEtData(@NonNull String selectedName, @NonNull String customName) {
        this.selectedName = selectedName;
        this.customName = customName;
    }

    @NonNull
    public String getSelectedName() {
        return selectedName;
    }

    public void setSelectedName(@NonNull String selectedName) {
        this.selectedName = selectedName;
    }

    @NonNull
    public String getCustomName() {
        return customName;
    }

    public void setCustomName(@NonNull String customName) {
        this.customName = customName;
    }

    @Override
    public String toString() {
        return "CelebrityEtData{selectedName='" + selectedName + "', customName='" + customName + "'}";
    }
}
