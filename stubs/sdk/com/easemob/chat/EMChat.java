// Stand-in for the EaseMob IM SDK (com.easemob): SDK set-up. init keeps the application Context used for
// the message broadcasts; with auto-login on, it logs in again with the last successful login of this
// device (kept in SharedPreferences "easemob_stand_in" until logout).
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

public class EMChat {

    private static final String PREFS = "easemob_stand_in";
    private static final EMChat INSTANCE = new EMChat();

    private volatile Context context;
    /**
     * Starts false, so init logs in again only after setAutoLogin(true); in the EaseMob SDK,
     * auto-login is on by default.
     */
    private volatile boolean autoLogin;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /** A different application than before (a new process) ends the old one's session first. */
    public void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (this.context != null && this.context != app) {
            EMChatManager.getInstance().disconnect();
            EMChatManager.getInstance().setAppInited(false);
        }
        this.context = app;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String user = prefs.getString("user", null);
        String password = prefs.getString("password", null);
        if (autoLogin && user != null && password != null && !EMChatManager.getInstance().isConnected()) {
            EMChatManager.getInstance().login(user, password, null);
        }
    }

    /** The app is ready for the message broadcasts: those held back until now are sent. */
    public void setAppInited() {
        EMChatManager.getInstance().setAppInited(true);
    }

    /** The Context given to init, else the application of this process. */
    Context getContext() {
        if (context != null) {
            return context;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    void rememberLogin(String user, String password) {
        Context app = getContext();
        if (app != null) {
            app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("user", user).putString("password", password).apply();
        }
    }
}
