// Stand-in for the DataBinding runtime (androidx.databinding:databinding-runtime, which no registry
// serves): the base of the generated DataBinderMapperImpl classes, one per module, which map a
// layout id and its inflated root view to the generated binding class.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /**
     * The mappers of the modules this one depends on; DataBindingUtil walks them all.
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
