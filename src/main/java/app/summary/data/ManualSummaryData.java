/*
 * Holds the manual-generation state as three values fixed by the constructor, with no setters.
 * getDataType reports MANUAL_GEN_SUMMARY, which tells this holder apart from the other summary
 * states that extend the same provider.
 */
package app.summary.data;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.record.entity.list.summary.SummaryUIDataType;

import summary.SummaryDataProvider;

/**
 * 可手动生成纪要：剩余次数（-1 表示未知）及其是否显示，以及生成/升级的点击处理
 */
public class ManualSummaryData extends SummaryDataProvider {
    private final boolean visible;
    private final int availableTimes;
    @NonNull
    private final ClickListener upgradeAction;

    public ManualSummaryData(boolean visible, int availableTimes, @NonNull ClickListener upgradeAction) {
        this.visible = visible;
        this.availableTimes = availableTimes;
        this.upgradeAction = upgradeAction;
    }

    /**
     * Whether the remaining-times counter is shown.
     */
    public boolean isVisible() {
        return visible;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    @NonNull
    public ClickListener getUpgradeAction() {
        return upgradeAction;
    }

    @NonNull
    @Override
    public SummaryUIDataType getDataType() {
        return SummaryUIDataType.MANUAL_GEN_SUMMARY;
    }

    /**
     * Both click paths share one listener. Only the upgrade path receives an Activity; the
     * generate path takes no arguments.
     */
    public interface ClickListener {
        void onClickUpgradePro(Activity activity);

        void onClickGen();
    }
}
