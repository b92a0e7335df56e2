// Stand-in for the countrypicker library: a country with its calling code, read from countries.json.
package com.sahooz.library.countrypicker;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * One country: calling code, name in the loaded language, upper-case pinyin (the sort and search
 * key of Chinese names), ISO 3166 code (locale) and flag drawable (0: none).
 */
public class Country {
    private static final List<Country> countries = new ArrayList<>();
    private static Language loadedLanguage;

    public int code;
    public String name;
    public String pinyin;
    public String locale;
    public int flag;

    public Country(int code, String name, String pinyin, String locale, int flag) {
        this.code = code;
        this.name = name;
        this.pinyin = pinyin;
        this.locale = locale;
        this.flag = flag;
    }

    /**
     * Reads every country from countries.json with names in language, sorted by pinyin for
     * Chinese and by name for English, and keeps the list for the picker.
     */
    public static List<Country> load(Context context, Language language) throws IOException, JSONException {
        InputStream in = Country.class.getResourceAsStream("countries.json");
        if (in == null) throw new IOException("countries.json not found");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        } finally {
            in.close();
        }
        JSONArray array = new JSONObject(bytes.toString(StandardCharsets.UTF_8.name())).getJSONArray("countries");
        String key = language == Language.SIMPLIFIED_CHINESE ? "zh" : language == Language.TRADITIONAL_CHINESE ? "tw" : "en";
        List<Country> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            String pinyin = language == Language.ENGLISH ? o.getString("en").toUpperCase(Locale.ROOT) : o.getString("pinyin");
            list.add(new Country(o.getInt("code"), o.getString(key), pinyin, o.getString("locale"), 0));
        }
        Collections.sort(list, (a, b) -> a.pinyin.compareTo(b.pinyin));
        synchronized (countries) {
            countries.clear();
            countries.addAll(list);
            loadedLanguage = language;
        }
        return list;
    }

    /** The list from the last load, loading it in the device's language first if needed. */
    static List<Country> getAll(Context context) throws IOException, JSONException {
        synchronized (countries) {
            if (loadedLanguage != null) return new ArrayList<>(countries);
        }
        Locale locale = context.getResources().getConfiguration().locale;
        Language language = !"zh".equals(locale.getLanguage()) ? Language.ENGLISH
                : "CN".equals(locale.getCountry()) ? Language.SIMPLIFIED_CHINESE : Language.TRADITIONAL_CHINESE;
        return load(context, language);
    }

    @Override
    public String toString() {
        return name + " +" + code;
    }
}
