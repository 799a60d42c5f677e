/*
 * Keeps a list of celebrity names and a prompt template as LiveData. Both are seeded from the
 * local cache at construction and reloaded from the server by refresh. Updates pass through check
 * methods that ignore empty input and only publish, cache or upload when the value differs from
 * the current one. Each time the controller's material LiveData emits, the chosen celebrity's name
 * is moved to the front of the list, and that reordered list is cached and sent to the server.
 */
package app.celebrity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity.model.CelebrityNameTemplate;

import java.util.ArrayList;
import java.util.List;

import app.callback.BusinessCallback;
import app.pelriria.cache.CelebrityCache;
import app.magic.api.MagicApi;
import app.pelriria.PelriRiaGenerateController;
import app.belvavan.CelebrityEffectData;
import app.belvavan.PelriRiaModel;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.StringUtil;

public class CelebrityHandler implements CelebrityState {
	private static final String TAG = "CelebrityHandler";

	@NonNull
	private final PelriRiaGenerateController dataSource;
	@NonNull
	private final List<String> celebrityList = new ArrayList<>();
	@NonNull
	private final MutableLiveData<List<String>> celebrityNames = new MutableLiveData<>(celebrityList);

	@NonNull
	private final MutableLiveData<String> promptTemplate = new MutableLiveData<>("");

	public CelebrityHandler(@NonNull PelriRiaGenerateController dataSource) {
		this.dataSource = dataSource;
		// Cached values are shown without being written back or uploaded, since they came from
		// storage.
		checkAndUpdateCelebrityList(CelebrityCache.getCelebrityList(), false, false);
		checkAndUpdatePromptTemplate(CelebrityCache.getPromptTemplate(), false);
		dataSource.getMaterialLiveData().observeForever(this::onSourceChanged);
	}

	/**
	 * Drops input of size zero, keeps only the first 20 entries, then skips null or blank names
	 * and stores the rest untrimmed. For 25 names with one blank among the first 20, 19 remain.
	 * The list is replaced only when this result is non-empty and differs from the current one in
	 * content or order.
	 */
	private void checkAndUpdateCelebrityList(@NonNull List<String> list, boolean savaToLocal, boolean updateServer) {
		FileLogger.debug(TAG, "checkAndUpdateCelebrityList : list=" + list + ",savaToLocal=" + savaToLocal + ",updateServer=" + updateServer);
		int size = CollectionUtils.listSize(list);
		if (size == 0) {
			FileLogger.error(TAG, "checkAndUpdateCelebrityList : list is null");
			return;
		}
		if (size > 20) {
			//超过20个，只取前20个
			list = list.subList(0, 20);
		}
		List<String> validNames = new ArrayList<>();
		for (String name : list) {
			if (name == null || TextUtils.isEmpty(name.trim())) {
				continue;
			}
			validNames.add(name);
		}
		if (CollectionUtils.isListNotEmpty(validNames) && !validNames.equals(celebrityList)) {
			celebrityList.clear();
			celebrityList.addAll(validNames);
			celebrityNames.setValue(celebrityList);
			if (savaToLocal) {
				CelebrityCache.saveCelebrityList(celebrityList);
			}
			if (updateServer) {
				MagicApi.updateCelebrityNames(StringUtil.join(celebrityList, ","), null);
			}
		}
	}


	private void checkAndUpdatePromptTemplate(String newPromptTemplate, boolean saveToLocal) {
		FileLogger.debug(TAG, "checkAndUpdateCelebrityPromptTemplate : newCelebrityPromptAndParamsTemplate=" + newPromptTemplate + ",saveToLocal=" + saveToLocal);
		if (TextUtils.isEmpty(newPromptTemplate)) {
			return;
		}
		// An empty template returns early above, so once a template is set it can't be cleared
		// through this path.
		if (!TextUtils.equals(promptTemplate.getValue(),newPromptTemplate)){
			promptTemplate.setValue(newPromptTemplate);
			if (saveToLocal) {
				CelebrityCache.savePromptTemplate(newPromptTemplate);
			}
		}
	}

	//将当前选中的名人名字移到列表最前面
	private void onSourceChanged(@NonNull PelriRiaModel material) {
		// The name stays empty for materials that are not CelebrityEffectData. Blank names never
		// survive the list filter, so in that case nothing is removed or added, and the unchanged
		// list triggers no save or upload. For the list [A, B, C] with C selected, the result is
		// [C, A, B]. An unlisted name D gives [D, A, B, C]; if the list already holds 20 names,
		// the last one is cut off.
		String name = "";
		if (material instanceof CelebrityEffectData) {
			name = ((CelebrityEffectData) material).getName();
		}
		List<String> celebrityNames = new ArrayList<>(celebrityList);
		int removeIndex = -1;
		for (int i = 0; i < celebrityNames.size(); i++){
			if (TextUtils.equals(name, celebrityNames.get(i))) {
				removeIndex = i;
				break;
			}
		}
		if (removeIndex >= 0) {
			celebrityNames.remove(removeIndex);
		}
		if (!TextUtils.isEmpty(name)){
			celebrityNames.add(0, name);
		}
		checkAndUpdateCelebrityList(celebrityNames, true, true);
	}

	@Override
	@NonNull
	public LiveData<String> getPromptTemplateLiveData() {
		return promptTemplate;
	}

	@Override
	public void refresh(){
		FileLogger.debug(TAG, "requestCelebrityList");
		BaseApplication baseApplication = BaseApplication.getInstance();
		MagicApi.getCelebrityNames(new BusinessCallback<BaseEntity<CelebrityNameTemplate>>(baseApplication, false, true, false) {
			@Override
			public void onEmpty(BaseEntity<CelebrityNameTemplate> entity) {
				super.onEmpty(entity);
			}

			@Override
			public void onBusinessSuccess(@NonNull BaseEntity<CelebrityNameTemplate> entity) {
				super.onBusinessSuccess(entity);
				CelebrityNameTemplate data = entity.getPayload();
				if (data != null) {
					List<String> list = StringUtil.split(data.getNames(), ",");
					if (CollectionUtils.isListNotEmpty(list)) {
						// Names that came from the server are cached but not uploaded back.
						checkAndUpdateCelebrityList(list, true, false);
					}
					String promptTemplate = data.getPromptAndParamsStr();
					checkAndUpdatePromptTemplate(promptTemplate, true);
				}
			}
		});
	}

	@Override
	@NonNull
	public LiveData<List<String>> getCelebrityNamesLiveData() {
		return celebrityNames;
	}
}
