/*
 * Keeps one process-wide SDK object that holds the application context and a cached thread pool
 * for background work. It also tracks the host's front activity in ActivityHolder. The first
 * getInstance call must pass a non-null context, since the constructor dereferences it. Later
 * calls return the stored object and ignore the argument.
 */
package com.tordetia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tordetia.util.ActivityHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's singleton. The first call with a context sets it up; later calls may pass null.
 */
public class AdSdk {
    private static AdSdk instance;
    private final Context context;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private AdSdk(Context context) {
        this.context = context.getApplicationContext();
        // The activity passed in counts as current at once, because the resume callback below only
        // fires for activities resumed after registration.
        if (context instanceof Activity) ActivityHolder.setCurrentActivity((Activity) context);
        ((Application) this.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityHolder.setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static synchronized AdSdk getInstance(Context context) {
        // Synchronized so that two threads calling first cannot build two instances.
        if (instance == null) instance = new AdSdk(context);
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Context getContext() {
        return context;
    }
}
