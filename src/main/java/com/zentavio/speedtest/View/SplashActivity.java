/*
 * Shows the splash screen by placing a SplashFragment into the activity's container.
 */
package com.zentavio.speedtest.View;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zentavio.speedtest.R;
import com.zentavio.speedtest.fragment.SplashFragment;

/**
 * Hosts SplashFragment.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // After a recreation the fragment manager restores the existing fragment, so adding
        // another one would stack a second splash.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.splash_container, new SplashFragment())
                    .commit();
        }
    }
}
