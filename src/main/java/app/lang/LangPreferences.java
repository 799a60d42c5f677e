/*
 * Reads language settings from a preferences store named by an environment-scoped prefix plus the
 * current account's code, so each account keeps its own source language and interpret voice. Both
 * getters fall back to defaults when the stored value does not map.
 */
package app.lang;

import com.blankj.utilcode.util.SPUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.conf.component.langdataholder.logic.InterpretTimbre;
import com.telnevio.weldefen.main.data.account.AccountMemory;

import app.config.GlobalConfig;
import app.util2.LocaleUtil;
import debug.config.EnvKeys;

import org.zendanex.droid.lib.enumeration.Language;

public class LangPreferences {
	private static SPUtils getLangData() {
		return SPUtils.getInstance(EnvKeys.envKey("lang_data_") + AccountMemory.getInstance().getCode());
	}

	public static Language getSourceLanguage() {
		// SPUtils returns -1 for a missing int, and -1 maps to null, so unset values fall through
		// to the configured origin language.
		int langCode = getLangData().getInt("source_lang");
		Language language = LanguageCodeMap.fromCode(langCode);
		if (language == null) {
			language = LanguageCodeMap.fromCode(GlobalConfig.getOriginLanguageConfig());
		}

		// With neither stored nor configured language, the device locale picks ZH for Chinese and
		// EN otherwise.
		if (language == null) {
			//动态获取
			if (LocaleUtil.isChineseLocale(BaseApplication.getInstance())) {
				language = Language.ZH;
			}
			else {
				language = Language.EN;
			}
		}

		return language;
	}

	public static InterpretTimbre getInterpretTimbre() {
		int timbre = getLangData().getInt("interpret_timbre");
		InterpretTimbre interpretTimbre = InterpretTimbre.getInterpretTimbreByValue(timbre);
		if (interpretTimbre == null) {
			interpretTimbre = InterpretTimbre.MALE;
		}

		return interpretTimbre;
	}
}
