/*
 * Shows a full-screen balloon game: the BalloonView from the layout supplies the BalloonRunnable,
 * which this activity pauses whenever it leaves the foreground or is destroyed. A result for the
 * PROMO_ACTIVITY request code ends the activity.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.zalriria.android.fun4kids.baloon.BalloonRunnable;
import com.zalriria.android.fun4kids.baloon.BalloonView;

public class BalloonActivity extends BaseActivity {
    private static final String logTag = "BaloonActivity";
    public static final int PROMO_ACTIVITY = 0;

    private BalloonView gameView;
    private BalloonRunnable gameInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android only accepts window features before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.baloon);
        gameView = ((BalloonView) findViewById(R.id.baloon));
        // The runnable belongs to the view; the activity keeps only a handle so it can pause it.
        gameInstance = gameView.getInstance();

        if (savedInstanceState == null) {
            Log.i(logTag, "No saved state.");
        } else {
            gameInstance = gameView.getInstance();
            Log.i(logTag, "Received a saved state.");
        }
    }

    @Override
    protected void onPause() {
        Log.i(logTag, "Activity paused.");
        // Pausing here stops the game while it is hidden; onResume in this class does not call
        // back into the runnable.
        gameInstance.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i(logTag, "Activity destroyed.");
        gameInstance.pause();
        gameInstance = null;
        gameView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.i(logTag, "Activity resumed.");
        super.onResume();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PROMO_ACTIVITY:
                // Any result for request code 0 closes this screen, whatever resultCode says.
                finish();
                break;
            default:
                // Do nothing
        }

    }

}
