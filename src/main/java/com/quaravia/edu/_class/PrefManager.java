/*
 * Wraps one private SharedPreferences file that holds the saved login data and the messaging
 * registration token. Each setter commits synchronously, and each getter returns "" when the key
 * is unset.
 */
package com.quaravia.edu._class;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private Context _context;
    private int PRIVATE_MODE = Context.MODE_PRIVATE;
    private String PREF_NAME = "aloha_edu";

    private String login_data = "login_data";
    private String regId = "regId";

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is created per instance and shared by every setter and ClearData.
        editor = pref.edit();
    }

    /**
     * Clears every key in the file, both the login data and the registration token.
     */
    public void ClearData(){
        editor.clear();
        editor.commit();
    }


    public String  getLogin_data() {
        return pref.getString(login_data, "");
    }

    public void setLogin_data(String _data) {
        editor.putString(login_data, _data);
        editor.commit();
    }

    public String  getRegId() {
        return pref.getString(regId, "");
    }

    public void setRegId(String _data) {
        editor.putString(regId, _data);
        editor.commit();
    }

}
