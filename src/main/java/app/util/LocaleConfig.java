/*
 * Holds the app's language code, which defaults to "zh_tw". setLanguage keeps the code in memory,
 * saves it under "LANNGUAGE" in preferences, and applies the matching Chinese locale to the given
 * context's resources.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.pref.PrefManager;

import java.util.Locale;

public class LocaleConfig {

	public static String language = "zh_tw";

	public static boolean isTraditional() {
		// Only the exact code "zh_tw" counts as traditional. Any other code returns false, even
		// though setLanguage maps it to the traditional locale.
		return "zh_tw".equals(language);
	}

	public static void setLanguage(final Context context, String language) {
		LocaleConfig.language = language;
		PrefManager prefs = PrefManager.getInstance();
		prefs.editor.putString("LANNGUAGE", language);
		prefs.editor.commit();
		// Any code other than "zh_cn" selects traditional Chinese.
		Locale locale = "zh_cn".equals(language) ?
                Locale.SIMPLIFIED_CHINESE : Locale.TRADITIONAL_CHINESE;
		//设置APP的语言
		Resources resource = context.getResources();
		Configuration config = resource.getConfiguration();
		DisplayMetrics dm = resource.getDisplayMetrics();
		config.setLocale(locale);
		// Only the Resources of the context passed in are updated.
		resource.updateConfiguration(config, dm);
	}
}
