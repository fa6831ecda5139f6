/*
 * Pulls three MobclickAgent online config parameters, stores each non-empty one in preferences
 * through Tools under the same key, and returns the stored values with built-in fallbacks.
 * getUmList has to run first for remote values to reach the getters; until then, or while nothing
 * is stored, every getter returns its hard-coded default. getBtnData expects a JSON object, while
 * the other two values are plain URL strings.
 */
package com.daldevik.soundtoy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AdSetHelper {
    /**
     * Each key string is both the online config parameter name and the preference key its value is
     * stored under.
     */
    private String Url_9 = "1gd9_url";
    private String Set_Btn = "gd_shift";
    private String Set_Push = "push_shift";
    private String Switch = "switch";
    private String Url = "url";
    private String Package = "package";
    private Context mContext;

    public AdSetHelper(Context context) {
        mContext = context;
    }

    public void getUmList() {
        String url9 = MobclickAgent.getConfigParams(mContext, Url_9);
        // An empty or missing remote value keeps the value stored earlier instead of clearing it.
        if (!TextUtils.isEmpty(url9)) {
            Tools.saveSprStr(mContext, Url_9, url9);
        }
        String bmRes = MobclickAgent.getConfigParams(mContext, Set_Btn);
        if (!TextUtils.isEmpty(bmRes)) {
            Tools.saveSprStr(mContext, Set_Btn, bmRes);
        }
        String gmRes = MobclickAgent.getConfigParams(mContext, Set_Push);
        if (!TextUtils.isEmpty(gmRes)) {
            Tools.saveSprStr(mContext, Set_Push, gmRes);
        }
    }

    public String get9Url() {
        return Tools.getSprStr(mContext, Url_9,
                "http://downum.game.uc.cn/download/package/2416-100007311");
    }

    public String[] getBtnData() {
        String bmRes = Tools.getSprStr(mContext, Set_Btn, "");
        String[] res = new String[3];
        if (!TextUtils.isEmpty(bmRes)) {
            try {
                // getString throws if any of the three fields is absent, and the catch then
                // overwrites all three slots, so a partly valid object never mixes remote and
                // default values.
                JSONObject jso = new JSONObject(bmRes);
                res[0] = jso.getString(Switch);
                res[1] = jso.getString(Url);
                res[2] = jso.getString(Package);
            } catch (Exception e) {
                res[0] = "shuqi";
                res[1] = "http://www.admarket.mobi/ftadapps/apps/admin/eam/downloadCount/298";
                res[2] = "com.shuqi.controller";
            }
        } else {
            res[0] = "shuqi";
            res[1] = "http://www.admarket.mobi/ftadapps/apps/admin/eam/downloadCount/298";
            res[2] = "com.shuqi.controller";
        }
        return res;
    }

    public String[] getPushData() {
        String[] res = new String[3];
        res[0] = "9";
        res[1] = Tools.getSprStr(mContext, Set_Push, "http://downum.game.uc.cn/download/package/2416-100007312");
        res[2] = "cn.ninegame.gamemanager";
        return res;
    }

}
