/*
 * Maps stored integer language codes to Language values: 0 is ZH and 1 is EN; fromCode gives null
 * for -1 and for any other code.
 */
package app.lang;

import java.util.HashMap;
import java.util.Map;

import org.zendanex.droid.lib.enumeration.Language;

public class LanguageCodeMap {
	private static Map<Integer, Language> codeToLanguage = new HashMap();
	private static Map<Language, Integer> languageToCode;

	public static Language fromCode(int code) {
		return codeToLanguage.get(code);
	}

	static {
		// An explicit null entry for -1, the missing-key value.
		codeToLanguage.put(-1, null);
		codeToLanguage.put(0, Language.ZH);
		codeToLanguage.put(1, Language.EN);

		languageToCode = new HashMap<>();
		languageToCode.put(Language.ZH, 0);
		languageToCode.put(Language.EN, 1);
	}
}
