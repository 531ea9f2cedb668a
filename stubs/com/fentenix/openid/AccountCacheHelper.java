// Stand-in for the channel SDK's account cache: the accounts kept in the app's SharedPreferences,
// newest first.
package com.fentenix.openid;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class AccountCacheHelper {
    private static final AccountCacheHelper INSTANCE = new AccountCacheHelper();

    public static AccountCacheHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("accounts", Context.MODE_PRIVATE);
    }

    public ArrayList<AccountBean> getAcccountList(Context context) {
        ArrayList<AccountBean> list = new ArrayList<AccountBean>();
        try {
            JSONArray saved = new JSONArray(prefs(context).getString("list", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONArray pair = saved.getJSONArray(i);
                list.add(new AccountBean(pair.getString(0), pair.optString(1, null)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Keeps the account first, in place of an older entry with the same name. */
    public void saveAccount(Context context, String username, String dc) {
        JSONArray saved = new JSONArray().put(new JSONArray().put(username).put(dc));
        for (AccountBean bean : getAcccountList(context)) {
            if (!bean.getusername().equals(username)) {
                saved.put(new JSONArray().put(bean.getusername()).put(bean.getUserDc()));
            }
        }
        prefs(context).edit().putString("list", saved.toString()).apply();
    }
}
