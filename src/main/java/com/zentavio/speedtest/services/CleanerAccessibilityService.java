/*
 * Keeps MainScreen.isAccessible true while the system has this accessibility service connected,
 * and sets it back to false when the service is unbound or destroyed. Accessibility events and
 * interrupts are received but ignored.
 */
package com.zentavio.speedtest.services;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.zentavio.speedtest.View.MainScreen;

/**
 * The app's accessibility service: while it is on, MainScreen may run the junk clean.
 */
public class CleanerAccessibilityService extends AccessibilityService {

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        MainScreen.isAccessible = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Both unbind and destroy clear the flag, so it turns false whichever of them happens
        // first.
        MainScreen.isAccessible = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        MainScreen.isAccessible = false;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
