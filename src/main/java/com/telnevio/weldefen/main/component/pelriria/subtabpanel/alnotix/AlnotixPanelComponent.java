/*
 * Lazily inflated sub-tab panel that shows a five-column grid of items supplied by a shared view
 * model. onInflated gets the activity-scoped AlnotixPanelViewModel, attaches it with panelListener
 * (which starts the list load), and observes its list LiveData. onBindView sets up the
 * RecyclerView, and the adapter is created on the first list delivery. setVisible forwards
 * visibility to the view model once it exists.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.alnotix;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.component.pelriria.PelriRiaPanelComponent;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.BaseMagicSubTabPanelComponent;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.alnotix.adapter.AlnotixListAdapter;

import java.util.List;

/**
 * <p>
 * 先理清下思路：
 * - 这个 Tab 有列表展示，需要展示列表数据，列表数据获取后初始化展示。【AlnotixPanelViewModel】
 * - 这个 Tab 有首次进入选中第一项。【AlnotixPanelViewModel】
 */
public class AlnotixPanelComponent extends BaseMagicSubTabPanelComponent {

    private RecyclerView recyclerView;
    private AlnotixListAdapter adapter;

    // region - ############### 业务处理 ###############

    private AlnotixPanelViewModel viewModel;

    // endregion

    // region - ############### RecyclerView ###############

    public AlnotixPanelComponent(@NonNull AppCompatActivity context,
                                     @NonNull ViewStub stub,
                                     @NonNull PelriRiaPanelComponent.PanelConfig panelConfig) {
        super(context, stub, panelConfig);

        // Only chooses the layout the stub will inflate; no views exist yet, so they are looked up
        // in onBindView.
        viewStub.setLayoutResource(R.layout.tmt_component_alnotix);
    }

    /**
     * Creates the adapter on first use and attaches it to recyclerView, so initRecyclerView must
     * have run before any list is shown.
     */
    private AlnotixListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new AlnotixListAdapter(activity, recyclerView);
            recyclerView.setAdapter(adapter);
        }

        return adapter;
    }

    private void initRecyclerView(@NonNull View alnotixLayout) {
        recyclerView = alnotixLayout.findViewById(R.id.alnotixRecyclerView);

        // Five columns. AlnotixViewHolder's spacing math also assumes five items per row, so
        // change both together.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Receives the same list instance on every emission, because the view model mutates and
     * republishes one list.
     */
    private void showStylizations(List stylizations) {
        getAdapter().setItems(stylizations);
    }

    // endregion

    // region - ############### 生命周期 ###############

    @Override
    protected void onInflated() {
        // Scoping to the activity means every lookup within that activity returns the same view
        // model instance.
        viewModel = new ViewModelProvider(activity).get(AlnotixPanelViewModel.class);
        viewModel.attachPanel(panelListener);

        viewModel.getStylizationsLiveData().observe(this, this::showStylizations);
    }

    @Override
    protected void onBindView(@NonNull View view) {
        initRecyclerView(view);
    }

    @Override
    public void setVisible(int visible) {
        super.setVisible(visible);

        // viewModel is null until onInflated runs, so visibility changes before inflation are not
        // forwarded.
        if (viewModel != null) {
            viewModel.updatePanelVisibility(visible);
        }
    }

    // endregion

}
