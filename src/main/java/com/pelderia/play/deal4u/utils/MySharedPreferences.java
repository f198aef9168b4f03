/*
 * Stores app settings in a private preferences file named "Deal4U", with one typed getter and
 * setter per key. Each setter writes through the same shared editor and commits right away, so the
 * value is saved when the call returns. Getters fall back to defaults when a key is absent:
 * first-time true, company id and width 0, layout switch 1, and the two strings null.
 */
package com.pelderia.play.deal4u.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences
{
    private SharedPreferences prefs;
    /**
     * Created once in the constructor and reused by every setter.
     */
    private SharedPreferences.Editor editor;
    /**
     * Key names under which values are stored; renaming one leaves values saved under the old name
     * unreadable.
     */
    private String isFirstTime = "isFirstTime";
    private String categories = "categories";
    private String featuredCompanies = "featuredCompanies";
    private String companyId = "companyId";
    private String switchLayout = "switchLayout";
    private String screenWidth = "screenWidth";

    public MySharedPreferences(Context ctx)
    {
        prefs = ctx.getSharedPreferences("Deal4U", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public Boolean getIsFirstTime()
    {
        // Defaults to true, so a fresh install reports first time until setIsFirstTime(false) is
        // called.
        return prefs.getBoolean(isFirstTime, true);
    }

    public void setIsFirstTime(Boolean status)
    {
        editor.putBoolean(isFirstTime, status);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    public int getCompanyId()
    {
        return prefs.getInt(companyId, 0);
    }

    public void setCompanyId(int companyId)
    {
        editor.putInt(this.companyId, companyId);
        editor.commit();
    }

    public int getSwitch()
    {
        return prefs.getInt(switchLayout, 1);
    }

    public void setSwitch(int switchLayout)
    {
        editor.putInt(this.switchLayout, switchLayout);
        editor.commit();
    }

    public int getWidth()
    {
        return prefs.getInt(screenWidth, 0);
    }

    public void setWidth(int screenWidth)
    {
        editor.putInt(this.screenWidth, screenWidth);
        editor.commit();
    }

    public String getCategories()
    {
        // Returns null until a value has been set, so callers must check before using it.
        return prefs.getString(categories, null);
    }

    public void setCategories(String categories)
    {
        editor.putString(this.categories, categories);
        editor.commit();
    }

    public String getFeaturedCompanies()
    {
        return prefs.getString(featuredCompanies, null);
    }

    public void setFeaturedCompanies(String companies)
    {
        editor.putString(featuredCompanies, companies);
        editor.commit();
    }

    public void clearPreferences()
    {
        // Only the first-time flag is reset; company id, layout switch, width and both strings
        // keep their stored values.
        setIsFirstTime(true);
    }
}
