/*
 * Shows a loading layout and, three seconds later, opens SplashActivity from a Runnable posted on
 * a handler, then finishes itself.
 */
package com.zentavio.speedtest.View;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zentavio.speedtest.R;

public class ActivityLoader extends AppCompatActivity {

    Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loader);
        // The handler is created in onCreate on the main thread, so it posts to the main looper
        // and the delayed Runnable can start an activity directly.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ActivityLoader.this, SplashActivity.class);
                startActivity(intent);
                // Finishing removes the loader from the back stack, so Back from the splash screen
                // does not return to it.
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the 3 s are up opens no splash.
        handler.removeCallbacksAndMessages(null);
    }

}
