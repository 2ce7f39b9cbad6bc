/*
 * Picks a converter between simplified and traditional Chinese from a language code, backed by
 * opencc4j's ZhConverterUtil through one shared instance.
 */
package app.util.convert;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Converts between simplified ("zh_cn") and traditional ("zh_tw") Chinese.
 */
public class TranslationClient {
    public interface Converter {
        String convert(String text);
    }

    private static final TranslationClient instance = new TranslationClient();

    public static TranslationClient getInstance() {
        return instance;
    }

    public Converter getConverter(String language) {
        // Only "zh_cn" picks simplified; any other value, null included, converts to traditional.
        if ("zh_cn".equals(language)) {
            return ZhConverterUtil::toSimple;
        }
        return ZhConverterUtil::toTraditional;
    }
}
