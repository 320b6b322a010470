/*
 * Hosts one of several screens as a fragment, chosen by a string code that the caller puts in the
 * launching intent under REQUEST_ACTIVITY_CODE. onCreate reads that code once and swaps the
 * matching fragment into the R.id.wrapper container. A new screen is added by defining a code
 * constant and a matching case in the switch.
 */
package com.zentavio.speedtest.View;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zentavio.speedtest.R;
import com.zentavio.speedtest.fragment.AutoBoosterFragment;
import com.zentavio.speedtest.fragment.GSMDirectionFragment;
import com.zentavio.speedtest.fragment.VpnActivity;
import com.zentavio.speedtest.fragment.iQRecorderFragment;

public class FragmentWrapperActivity extends AppCompatActivity {

    public static final String REQUEST_ACTIVITY_CODE = "CODE_ACTIVITY";

    /**
     * Callers pass these values under REQUEST_ACTIVITY_CODE, and onCreate's switch matches them
     * exactly, so a value changed here must also change in every caller.
     */
    public static final String GSM_DIRECTION_CODE = "JUNKCLEANER";
    public static final String BOOSTER_CODE = "PHONEBOOSTER";
    public static final String BATTERY_SAVER_CODE = "BATTERYSAVER";
    public static final String IQRECORDER_CODE = "RECORDER";
    public static final String NOTIFICATIONS_CLEANER_CODE = "NOTIFICATIONSCLEANER";
    public static final String VPN = "VPN";
    private String requestStateCode;
    public static final String RUNTIME_MODE = "RUNTIME_MODE";

    private  boolean isExitingFromApp;
    public static boolean notWaitJustRedirect;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_wrapper);

        // Any exception while reading the intent is swallowed, leaving requestStateCode as it was
        // before.
        try{
            Intent intent = getIntent();
            requestStateCode = intent.getStringExtra(REQUEST_ACTIVITY_CODE);
        }catch (Exception e){
        }

        // One transaction is begun before the switch, and each case replaces the container's
        // content and commits it. A code that matches no case never commits, so the container
        // stays empty.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (requestStateCode){
            case IQRECORDER_CODE:{
                transaction.replace(R.id.wrapper, new iQRecorderFragment());
                transaction.commit();
                break;
            }

            case GSM_DIRECTION_CODE:{
                transaction.replace(R.id.wrapper, new GSMDirectionFragment());
                transaction.commit();
                break;
            }

            case BOOSTER_CODE:{
                transaction.replace(R.id.wrapper, new AutoBoosterFragment());
                transaction.commit();
                break;
            }

            case VPN:{
                transaction.replace(R.id.wrapper, new VpnActivity());
                transaction.commit();

                break;
            }

        }
    }


}
