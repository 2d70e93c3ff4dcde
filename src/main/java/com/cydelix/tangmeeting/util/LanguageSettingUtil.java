/*
 * Keeps the app's chosen UI language. The language code is saved to and read from the default
 * shared preferences under "language", falling back to the device language captured when the
 * single instance was built. refreshLanguage compares that code with the language of the app
 * resources' configuration. On a mismatch it builds a locale through getLocale, which also
 * replaces the JVM default locale, and pushes it into the resources. saveLanguage only stores the
 * code, so refreshLanguage must follow it for the change to show, and getLanguageString maps the
 * code to a language-region tag.
 */
package com.cydelix.tangmeeting.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LanguageSettingUtil
{
    public static final String ENGLISH = "en";
    public static final String  CHINESE = "zh";
    public static final String JAPANESE = "ja";

    private static LanguageSettingUtil singleton;

    /**
     * Captured once per instance from the default locale at construction; if getLocale has
     * replaced that default and reset is then called, the next instance falls back to the chosen
     * language rather than the device one.
     */
    private String defaultLanguage;
    private Locale defaultLocale;

    private Context mContext;

    private LanguageSettingUtil(Context context)
    {
        this.defaultLocale = Locale.getDefault();
        defaultLanguage = defaultLocale.getLanguage();

        mContext = context.getApplicationContext();
    }

    public static LanguageSettingUtil getInstance(Context context)
    {
        if(singleton == null)
        {
            synchronized(LanguageSettingUtil.class)
            {
                singleton = new LanguageSettingUtil(context);
            }
        }

        return singleton;
    }

    /**
     * Sets the locale on the configuration object the resources return, and through getLocale also
     * changes the JVM default locale as a side effect.
     */
    private Configuration getUpdatedLocaleConfig(String language)
    {
        Configuration configuration = mContext.getResources().getConfiguration();
        configuration.locale = getLocale(language);

        return configuration;
    }

    public String getLanguage()
    {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(mContext);

        return spf.getString("language",defaultLanguage);
    }


    /**
     * whether the default locale is simplified Chinese
     * @return true if the default locale contains zh_CN
     */
    public boolean isChinese()
    {
        Locale locale = Locale.getDefault();
        return locale.toString().contains("zh_CN");
    }

    public String getLanguageString()
    {
        String language = getLanguage();
        // Any stored code other than the three constants, e.g. "fr", keeps this "en-US" fallback.
        String ret = "en-US";

        switch (language)
        {
            case CHINESE:
                ret = "zh-CN";
                break;

            case ENGLISH:
                ret = "en-US";
                break;
            
            case JAPANESE:
                ret = "ja-JP";
                break;
        }
        
        return ret;
    }

    public Locale getLocale(String language)
    {
        // Chinese is simplified Chinese (zh_CN), which isChinese looks for; the others set only
        // the language part.
        Locale locale = CHINESE.equals(language) ? Locale.SIMPLIFIED_CHINESE : new Locale(language);
        Locale.setDefault(locale);

        return locale;
    }

    public void refreshLanguage()
    {
        String language = getLanguage();
        // if current used language is missmatched,
        // we should change current language.
        Resources resources = mContext.getResources();

        // Only the language part is compared, so a stored "zh" against a current "en" locale
        // triggers an update, while "zh" against "zh_TW" does not.
        if(!resources.getConfiguration().locale.getLanguage().equals(language))
        {
            Configuration config = getUpdatedLocaleConfig(language);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    public void saveLanguage(String language)
    {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(mContext);
        spf.edit().putString("language",language).commit();
    }

    public void reset()
    {
        singleton = null;
    }
}
