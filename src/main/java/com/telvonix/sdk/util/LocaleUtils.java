/*
 * Looks up the language_country key first, then the language alone, then en, and otherwise returns
 * msg unchanged. Plain text, null and malformed JSON also come back unchanged. For example, with
 * locale zh_TW and keys zh and en, zh_TW is missing, so zh is returned.
 */
package com.telvonix.sdk.util;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server sends its messages either as plain text or as a JSON object keyed by language
 * ("zh", "en", ...); this picks the one for the current locale.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static String getLocaleRespMsg(String msg) {
        if (msg == null || !msg.trim().startsWith("{")) {
            return msg;
        }
        try {
            JSONObject messages = new JSONObject(msg);
            Locale locale = Locale.getDefault();
            // A locale without a country gives a tag such as "en_", which the lookup then falls
            // past to the language key.
            String tag = locale.getLanguage() + "_" + locale.getCountry();
            if (messages.has(tag)) {
                return messages.getString(tag);
            }
            if (messages.has(locale.getLanguage())) {
                return messages.getString(locale.getLanguage());
            }
            return messages.has("en") ? messages.getString("en") : msg;
        } catch (JSONException e) {
            return msg;
        }
    }
}
