// Stand-in for WheelOptions of com.bigkoo.pickerview (Android-PickerView), which no registry the build uses
// serves. Drives the up to three WheelViews (ids options1..options3) of an options picker: fills them with
// linked lists (each choice in wheel 1 picks the list of wheel 2, and so on) or independent lists, selects
// items, reports every change and gives back the selected indexes. Subclasses may choose how items are
// shown by overriding createAdapter.
package com.bigkoo.pickerview.view;

import android.graphics.Typeface;
import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.List;

import callback.IntTripleListener;

public class WheelOptions<T> {

    private final View view;
    private final WheelView wvOption1;
    private final WheelView wvOption2;
    private final WheelView wvOption3;
    private final boolean isRestoreItem;

    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private boolean linkage = true;
    private IntTripleListener optionsSelectChangeListener;

    /**
     * isRestoreItem: when wheel 1 changes in a linked picker, keep the index of wheels 2 and 3 (where the
     * new list is long enough) instead of going back to the first item.
     */
    public WheelOptions(View view, boolean isRestoreItem) {
        this.view = view;
        this.isRestoreItem = isRestoreItem;
        wvOption1 = view.findViewById(R.id.options1);
        wvOption2 = view.findViewById(R.id.options2);
        wvOption3 = view.findViewById(R.id.options3);
    }

    public View getView() {
        return view;
    }

    /**
     * The adapter that shows one wheel's items.
     */
    protected WheelAdapter<T> createAdapter(List<T> optionsItems) {
        return new ArrayWheelAdapter<>(optionsItems);
    }

    /**
     * Linked lists: options2Items.get(i) belongs to options1Items.get(i); options3Items likewise.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.linkage = true;
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wvOption1.setAdapter(createAdapter(options1Items));
        wvOption1.setCurrentItem(0);
        wvOption1.setOnItemSelectedListener(index -> {
            // The meaning of isRestoreItem is reversed from Android-PickerView. There, true resets
            // wheels 2 and 3 to their first item, and false keeps the current index, clamped to
            // the new list's last item. Here, true keeps the index, and an index past the end
            // falls back to 0.
            int keep2 = isRestoreItem ? wvOption2.getCurrentItem() : 0;
            fillLinked2(index, keep2);
            notifyChanged();
        });
        wvOption2.setOnItemSelectedListener(index -> {
            int keep3 = isRestoreItem ? wvOption3.getCurrentItem() : 0;
            fillLinked3(wvOption1.getCurrentItem(), index, keep3);
            notifyChanged();
        });
        wvOption3.setOnItemSelectedListener(index -> notifyChanged());
        fillLinked2(0, 0);
    }

    private void fillLinked2(int option1, int option2) {
        if (options2Items == null || option1 >= options2Items.size()) {
            wvOption2.setVisibility(View.GONE);
            wvOption3.setVisibility(View.GONE);
            return;
        }
        List<T> list = options2Items.get(option1);
        wvOption2.setVisibility(View.VISIBLE);
        wvOption2.setAdapter(createAdapter(list));
        wvOption2.setCurrentItem(option2 < list.size() ? option2 : 0);
        fillLinked3(option1, wvOption2.getCurrentItem(), 0);
    }

    private void fillLinked3(int option1, int option2, int option3) {
        if (options3Items == null || option1 >= options3Items.size() || option2 >= options3Items.get(option1).size()) {
            wvOption3.setVisibility(View.GONE);
            return;
        }
        List<T> list = options3Items.get(option1).get(option2);
        wvOption3.setVisibility(View.VISIBLE);
        wvOption3.setAdapter(createAdapter(list));
        wvOption3.setCurrentItem(option3 < list.size() ? option3 : 0);
    }

    /**
     * Independent lists; a null list hides its wheel.
     */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        this.linkage = false;
        setIndependent(wvOption1, options1Items);
        setIndependent(wvOption2, options2Items);
        setIndependent(wvOption3, options3Items);
    }

    private void setIndependent(WheelView wheel, List<T> items) {
        if (items == null) {
            wheel.setVisibility(View.GONE);
            return;
        }
        wheel.setVisibility(View.VISIBLE);
        wheel.setAdapter(createAdapter(items));
        wheel.setCurrentItem(0);
        wheel.setOnItemSelectedListener(index -> notifyChanged());
    }

    private void notifyChanged() {
        if (optionsSelectChangeListener != null) {
            int[] items = getCurrentItems();
            optionsSelectChangeListener.accept(items[0], items[1], items[2]);
        }
    }

    public void setOptionsSelectChangeListener(IntTripleListener listener) {
        this.optionsSelectChangeListener = listener;
    }

    /**
     * The selected indexes of the three wheels (0 for a hidden wheel).
     */
    public int[] getCurrentItems() {
        return new int[]{
                wvOption1.getCurrentItem(),
                wvOption2.getVisibility() == View.VISIBLE ? wvOption2.getCurrentItem() : 0,
                wvOption3.getVisibility() == View.VISIBLE ? wvOption3.getCurrentItem() : 0
        };
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        if (linkage) {
            wvOption1.setCurrentItem(option1);
            fillLinked2(option1, option2);
            fillLinked3(option1, option2, option3);
        } else {
            wvOption1.setCurrentItem(option1);
            wvOption2.setCurrentItem(option2);
            wvOption3.setCurrentItem(option3);
        }
    }

    public void setLabels(String label1, String label2, String label3) {
        if (label1 != null) wvOption1.setLabel(label1);
        if (label2 != null) wvOption2.setLabel(label2);
        if (label3 != null) wvOption3.setLabel(label3);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wvOption1.setCyclic(cyclic1);
        wvOption2.setCyclic(cyclic2);
        wvOption3.setCyclic(cyclic3);
    }

    public void setTextContentSize(int textSize) {
        wvOption1.setTextSize(textSize);
        wvOption2.setTextSize(textSize);
        wvOption3.setTextSize(textSize);
    }

    public void setTypeface(Typeface font) {
        wvOption1.setTypeface(font);
        wvOption2.setTypeface(font);
        wvOption3.setTypeface(font);
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        wvOption1.setLineSpacingMultiplier(lineSpacingMultiplier);
        wvOption2.setLineSpacingMultiplier(lineSpacingMultiplier);
        wvOption3.setLineSpacingMultiplier(lineSpacingMultiplier);
    }

    public void setDividerColor(int dividerColor) {
        wvOption1.setDividerColor(dividerColor);
        wvOption2.setDividerColor(dividerColor);
        wvOption3.setDividerColor(dividerColor);
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        wvOption1.setDividerType(dividerType);
        wvOption2.setDividerType(dividerType);
        wvOption3.setDividerType(dividerType);
    }

    public void setTextColorOut(int textColorOut) {
        wvOption1.setTextColorOut(textColorOut);
        wvOption2.setTextColorOut(textColorOut);
        wvOption3.setTextColorOut(textColorOut);
    }

    public void setTextColorCenter(int textColorCenter) {
        wvOption1.setTextColorCenter(textColorCenter);
        wvOption2.setTextColorCenter(textColorCenter);
        wvOption3.setTextColorCenter(textColorCenter);
    }

    public void setItemsVisible(int itemsVisible) {
        wvOption1.setItemsVisibleCount(itemsVisible);
        wvOption2.setItemsVisibleCount(itemsVisible);
        wvOption3.setItemsVisibleCount(itemsVisible);
    }

    public void isCenterLabel(boolean isCenterLabel) {
        wvOption1.isCenterLabel(isCenterLabel);
        wvOption2.isCenterLabel(isCenterLabel);
        wvOption3.isCenterLabel(isCenterLabel);
    }

    public void setAlphaGradient(boolean isAlphaGradient) {
        wvOption1.setAlphaGradient(isAlphaGradient);
        wvOption2.setAlphaGradient(isAlphaGradient);
        wvOption3.setAlphaGradient(isAlphaGradient);
    }
}
