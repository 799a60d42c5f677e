package app.celebrity;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Read-only views. The LiveData values change when requestCelebrityList gets a reply.
 */
public interface CelebrityState {

	/**
	 *
	 * @return 名人提示词及参数模板
	 */
	@NonNull
	LiveData<String> getPromptTemplate();

	/**
	 * 请求名人名字列表
	 */
	void requestCelebrityList();

	/**
	 *
	 * @return 名人名字列表
	 */
	@NonNull
	LiveData<List<String>> getCelebrityNames();
}
