/*
 * Shows the splash layout with a title-bar spinner, then after a fixed delay opens the main screen
 * through an action string built from the package name and closes itself.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds, so two seconds.
     */
    private static final int SPLASH_TIME = 2000;
    private static final String MAIN_ACTIVITY = ".action.ACTION_MAIN";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.splash);

        setProgressBarIndeterminateVisibility(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the delay finishes the splash; then nothing is opened.
                if (isFinishing()) {
                    return;
                }
                setProgressBarIndeterminateVisibility(false);

                // Hand over to the package's main action
                startActivity(new Intent(getPackageName() + MAIN_ACTIVITY));
                // Finishing drops the splash from the back stack.
                finish();
            }
        }, SPLASH_TIME);
    }
}
