package app.riz.anterin.m.constants;

import android.app.Application;
import android.content.Context;

import app.riz.anterin.m.models.User;

import io.realm.Realm;

/**
 * The application: it keeps the logged-in merchant in memory and reads it from Realm when it is
 * not loaded yet.
 */
public class BaseApp extends Application {

    private User loginUser;

    public static BaseApp getInstance(Context context) {
        return (BaseApp) context.getApplicationContext();
    }

    public User getLoginUser() {
        if (loginUser == null) {
            loginUser = getRealmInstance().where(User.class).findFirst();
        }
        return loginUser;
    }

    public void setLoginUser(User loginUser) {
        this.loginUser = loginUser;
    }

    public Realm getRealmInstance() {
        return Realm.getDefaultInstance();
    }
}
