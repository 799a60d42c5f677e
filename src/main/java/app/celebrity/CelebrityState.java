package app.celebrity;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Read-only views. The LiveData values change when refresh gets a reply.
 */
public interface CelebrityState {

	/**
	 *
	 * @return 名人提示词及参数模板
	 */
	@NonNull
	LiveData<String> getPromptTemplateLiveData();

	/**
	 * 请求名人名字列表
	 */
	void refresh();

	/**
	 *
	 * @return 名人名字列表
	 */
	@NonNull
	LiveData<List<String>> getCelebrityNamesLiveData();
}
