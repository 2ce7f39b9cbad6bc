/*
 * Converts text between simplified and traditional Chinese using TranslationClient converters
 * keyed "zh_cn" and "zh_tw". toLocalizedText picks the direction from LocaleConfig.language.
 */
package app.util;

import android.text.TextUtils;

import app.util.convert.TranslationClient;

public class TextUtil {

	public static String toLocalizedText(String text) {
		// Null or empty input gives "" and never reaches a converter.
		if (TextUtils.isEmpty(text)) {
			return "";
		} else if ("zh_cn".equals(LocaleConfig.language)) {
			return toSimplified(text);
		} else {
			return toTraditional(text);
		}
	}

	public static String toSimplified(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		} else {
			return TranslationClient.getInstance().getConverter("zh_cn").convert(text);
		}
	}

	public static String toTraditional(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		} else {
			return TranslationClient.getInstance().getConverter("zh_tw").convert(text);
		}
	}

	/** Spaces as the full-width (ideographic) space U+3000, which the reader indents with. */
	public static String toFullWidth(String text) {
		return text.replace(' ', '\u3000');
	}
}
