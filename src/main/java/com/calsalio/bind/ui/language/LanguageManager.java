/*
 * Lazily created singleton that holds two optional, pluggable translators. getLocaleName passes
 * the default locale's language code through the LocaleTranslator. translateName passes a product
 * name through the NameTranslator. Both return null when no translator is set or the input is
 * empty, and callers then use their default, as the adapters do with product names.
 */
package com.calsalio.bind.ui.language;

import android.text.TextUtils;

import java.util.Locale;

public class LanguageManager {

    private static LanguageManager instance = null;

    private LocaleTranslator localeTranslator;

    private NameTranslator nameTranslator;


    public static LanguageManager getInstance(){
        if(instance == null){
            synchronized (LanguageManager.class){
                if(instance == null){
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前需要的语言名称
     * @return null 表示不存在，使用默认
     */
    public String getLocaleName(){
        String lan = Locale.getDefault().getLanguage();
        // getLanguage gives a code such as "en", which is handed to the translator as is.
        return localeTranslator != null && !TextUtils.isEmpty(lan) ? localeTranslator.translateLocale(lan) : null;
    }

    public void setLocaleTranslator(LocaleTranslator translator){
        this.localeTranslator = translator;
    }

    public void setNameTranslator(NameTranslator translator){
        this.nameTranslator = translator;
    }

    public String translateName(String name){
        return nameTranslator != null && !TextUtils.isEmpty(name) ? nameTranslator.translateName(name) : null;
    }
}
