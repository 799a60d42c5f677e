/*
 * Keeps the state of the celebrity panel: the list of names and the text shared by both edit
 * fields. From attachPanel it observes the frame queue's names with observeForever and refreshes
 * the queue. Each change rebuilds the Celebrity list, marking the entry that equals the name of
 * the current effect. Clicks and typing update one shared CelebrityEtData, and every change it
 * publishes calls refreshPendingEffect. When the panel becomes visible, it builds a
 * CelebrityEffectData with the name put into the prompt template. Both forever observers are
 * removed in onCleared.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.telnevio.weldefen.main.component.pelriria.BasePelriRiaPanelViewModel;
import com.telnevio.weldefen.main.component.pelriria.PelriRiaPanelComponent;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity.model.Celebrity;

import app.error.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import celebrity.CelebrityEtData;
import app.belvavan.CelebrityEffectData;
import app.belvavan.PelriRiaModel;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

public class BecomeCelebrityPanelViewModel extends BasePelriRiaPanelViewModel {
    @NonNull
    private final List<Celebrity> celebrities = new ArrayList<>();
    private final MutableLiveData<List<Celebrity>> celebritiesLiveData = new MutableLiveData<>();

    /**
     * A single mutable instance; every setValue publishes this same object, so observers always
     * get the same reference.
     */
    private final CelebrityEtData celebrityEtData = new CelebrityEtData("", "");
    private final MutableLiveData<CelebrityEtData> celebrityEtDataLiveData = new MutableLiveData<>();

    /**
     * The name of the current effect data, used only to mark which list entry is checked; it is
     * separate from the selected name in celebrityEtData.
     */
    private String selectedName = "";

    private final String maskPlaceholder = "*****";
    /**
     * Kept in fields so the same instances can be removed in onCleared.
     */
    private final Observer<List<String>> celebrityListObserver = this::onCelebritiesChanged;
    private final ResultCallback<Celebrity> celebrityClickListener = this::onCelebrityClicked;
    private final Observer<CelebrityEtData> celebrityEtObserver = this::onCelebrityEtChanged;

    /**
     * Does nothing when the names are null. The list is published only when it is non-empty and
     * differs from the current one, and then the first name becomes the custom name while the
     * selected name stays. For example, names [A, B] leave the hint as "A".
     */
    private void updateCelebrityList() {
        List<Celebrity> tempCelebrities = new ArrayList<>();

        List<String> celebrityNames = effectManager.getFrameQueue().getCelebrityNamesLiveData().getValue();

        if (celebrityNames != null) {
            for (String celebrityName : celebrityNames) {
                tempCelebrities.add(new Celebrity(celebrityName,
                        TextUtils.equals(celebrityName, selectedName),
                        celebrityClickListener));
            }

            if (CollectionUtils.isListNotEmpty(tempCelebrities) && !tempCelebrities.equals(celebrities)) {
                celebrities.clear();
                celebrities.addAll(tempCelebrities);
                // The internal list itself is published, not a copy.
                celebritiesLiveData.setValue(celebrities);

                if (CollectionUtils.isListNotEmpty(celebrities)) {
                    Celebrity firstCelebrity = celebrities.get(0);
                    updateCelebrityEtData(getSelectedName(), firstCelebrity.getName());
                }
            }
        }
    }

    private String getCustomName() {
        return celebrityEtData.getCustomName().trim();
    }

    private String getSelectedName() {
        return celebrityEtData.getSelectedName().trim();
    }

    /**
     * Every published edit-text change, whether from a click, typing or a list update, rebuilds
     * the pending effect.
     */
    private void onCelebrityEtChanged(CelebrityEtData data) {
        refreshPendingEffect();
    }

    private void onCelebritiesChanged(List<String> nameList) {
        updateCelebrityList();
    }

    /**
     * A click replaces the selected name and keeps the current custom name.
     */
    private void onCelebrityClicked(int position, Celebrity celebrity) {
        updateCelebrityEtData(celebrity.getName(), getCustomName());
    }

    /**
     * Compares against the trimmed current values and publishes at most once. For example, if the
     * selected name is already "A" and the custom name is unchanged, a call with "A" publishes
     * nothing.
     */
    private void updateCelebrityEtData(String selected, String custom) {
        boolean dataChanged = false;
        if (!TextUtils.equals(selected, getSelectedName())) {
            celebrityEtData.setSelectedName(selected);
            dataChanged = true;
        }

        if (!TextUtils.equals(custom, getCustomName())) {
            celebrityEtData.setCustomName(custom);
            dataChanged = true;
        }

        if (dataChanged) {
            FileLogger.debug(logTag, "updateCelebrityEtData : celebrityEtData=" + celebrityEtData);
            celebrityEtDataLiveData.setValue(celebrityEtData);
        }
    }

    @Override
    protected void onEffectDataChanged(@NonNull PelriRiaModel pelriRiaModel) {
        // Any effect that is not a CelebrityEffectData counts as an empty name, which clears the
        // checked mark.
        String name = "";
        if (pelriRiaModel instanceof CelebrityEffectData) {
            CelebrityEffectData effectData = (CelebrityEffectData) pelriRiaModel;
            name = effectData.getName();
        }

        if (!name.equals(selectedName)) {
            selectedName = name;
            updateCelebrityList();
        }
    }

    public BecomeCelebrityPanelViewModel() {
        super();
    }

    @Override
    public void attachPanel(@NonNull PelriRiaPanelComponent.PanelConfig panelConfig) {
        super.attachPanel(panelConfig);

        // Not tied to a lifecycle, so it stays active until onCleared removes it.
        effectManager.getFrameQueue().getCelebrityNamesLiveData().observeForever(celebrityListObserver);

        // Refreshed after the observer is attached, so the refreshed names reach
        // onCelebritiesChanged.
        effectManager.getFrameQueue().refresh();

        celebrityEtDataLiveData.observeForever(celebrityEtObserver);
    }

    @Override
    protected void onPanelVisible() {
        // Uses the selected name and falls back to the custom name when that is empty. For
        // example, selected "" with custom "A" gives the name "A".
        String name = getSelectedName();

        if (TextUtils.isEmpty(name)) {
            name = getCustomName();
        }

        // The template LiveData must already hold a value, because replace is called on it
        // directly.
        String promptTemplate = effectManager.getFrameQueue().getPromptTemplateLiveData().getValue();
        // Every occurrence of the mask placeholder is replaced with the name.
        String prompt = promptTemplate.replace(maskPlaceholder, name);

        effectStore.setSelectedMaterial(new CelebrityEffectData(name, prompt));
    }

    public LiveData<CelebrityEtData> getCelebrityEtDataLiveData() {
        return celebrityEtDataLiveData;
    }

    public LiveData<List<Celebrity>> getCelebritiesLiveData() {
        return celebritiesLiveData;
    }

    /**
     * Despite its name, this writes the value into the selected name, and does nothing when it
     * equals the current trimmed selected name.
     */
    public void setCustomName(String customName) {
        if (!TextUtils.equals(getSelectedName(), customName)) {
            celebrityEtData.setSelectedName(customName);
            celebrityEtDataLiveData.setValue(celebrityEtData);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        effectManager.getFrameQueue().getCelebrityNamesLiveData().removeObserver(celebrityListObserver);
        celebrityEtDataLiveData.removeObserver(celebrityEtObserver);
    }
}
