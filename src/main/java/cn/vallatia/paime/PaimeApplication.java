/*
 * Sets up dependency injection on the application object itself at process start, and offers a way
 * to restart the app from its first screen.
 */
package cn.vallatia.paime;

import android.app.Application;
import android.content.Intent;

import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.vp.splash.SplashActivity;

import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * The app's Application. RoboGuice reads its modules from the manifest meta-data.
 */
public class PaimeApplication extends Application {

    /**
     * Injected at start so the account manager, and the chat manager it holds, exist from then
     * on. The chat manager binds the chat service when it is built, so the service is connected
     * by the time a login asks it to log in to chat.
     */
    @Inject
    IAuthenticationManager mAuthManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fills the @Inject fields here. The Application is not injected on its own, so without
        // this call mAuthManager stays null.
        RoboGuice.getInjector(this).injectMembers(this);
    }

    /**
     * Starts the app again from its first screen in a fresh task, so a logged-out user goes
     * through the start chain again and lands on the login choice.
     */
    public void restart() {
        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK, which
        // only works together with NEW_TASK, first removes every activity of the existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
