/*
 * Shows RAM and storage figures and runs a one-time "boost" when the optimize button is tapped.
 * The tap starts a spinning booster icon and a 5-second wave slide, and also starts BoostTask,
 * which scans with RAMBooster and kills the background processes of every non-system app other
 * than this one. When the wave animation ends, showMemory compares current free storage and
 * available RAM against the baselines that saveMemoryBaselines stored at view creation. It then
 * writes the gain and fresh memory figures into the layout. The shared fields mi, freespace,
 * scanRam and isBoost carry that state between the callbacks.
 */
package com.zentavio.speedtest.fragment;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.InterstitialAd;
import com.zentavio.speedtest.R;
import com.zentavio.speedtest.View.MainScreen;
import com.zentavio.speedtest.constants.Constants;
import com.zentavio.speedtest.util.Util;
import com.ram.speed.booster.RAMBooster;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.List;

public class AutoBoosterFragment extends Fragment implements MainScreen.OnBackPressedListener {


    TextView tvCleanRam,tvFreeRam,tvTotalRam,tvUseRam,tvFreeMemory,tvTotalMemory,tvUseMemory,tvOpti;
    ProgressBar pgOpti;
    ImageView btHeadingBackButton,img_animation;
    private ImageView btAutoBooster,autoRotateImage;
    private ImageView optbutton;
    Dialog dialog;
    LinearLayout llbackground;
    /**
     * A single MemoryInfo that each getMemoryInfo call refills, so it only holds the most recent
     * reading.
     */
    ActivityManager.MemoryInfo mi;
    private ActivityManager am;
    View view;
    /**
     * Baseline free storage as returned by Util.FreeMemory; showMemory treats it as bytes by
     * dividing the difference by 1048576.
     */
    private long freespace;
    /**
     * Baseline available RAM in whole megabytes, taken before any boost.
     */
    private int scanRam;
    private long availableMegs;
    private RAMBooster booster;
    /**
     * Set once the wave animation starts; this class never clears it, so later taps only show the
     * already-boosted toast.
     */
    private boolean isBoost=false;

    private InterstitialAd mInterstitialAd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        view = inflater.inflate(R.layout.fragment_booster, container, false);
        booster=new RAMBooster(getActivity());
        mi = new ActivityManager.MemoryInfo();
        am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        btAutoBooster = view.findViewById(R.id.btautobooster);
        autoRotateImage=view.findViewById(R.id.autoRotate_background);
        llbackground = view.findViewById(R.id.llbackground);
        btHeadingBackButton = view.findViewById(R.id.bt_headingback);
        tvCleanRam=view.findViewById(R.id.tv_Clean);
        tvUseRam=view.findViewById(R.id.tv_UseRam);
        tvFreeRam=view.findViewById(R.id.tv_FreeRam);
        tvTotalRam=view.findViewById(R.id.tv_TotalRam);
        tvUseMemory=view.findViewById(R.id.tv_UseMemory);
        tvFreeMemory=view.findViewById(R.id.tv_FreeMemory);
        tvTotalMemory=view.findViewById(R.id.tv_TotalMemory);
        optbutton=view.findViewById(R.id.optbutton);
        img_animation=view.findViewById(R.id.waves);
        pgOpti=view.findViewById(R.id.pgOpti);
        tvOpti=view.findViewById(R.id.tvOpti);
        llbackground.setBackgroundResource(Constants.BACKGROUND_ID);

        // Must run before any boost, because showMemory and getRamGained measure gains against the
        // values stored here.
        saveMemoryBaselines();


        optbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isBoost) {

                    // Pivots at half the width and height of the view itself, so the icon spins
                    // about its own centre rather than its corner.
                    RotateAnimation rotate = new RotateAnimation(0, 359,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                    rotate.setDuration(5000);
                    rotate.setInterpolator(new LinearInterpolator());

                    btAutoBooster.startAnimation(rotate);
                    // Slides the wave image 1000 px to the right; this animation's listener drives
                    // the boost and the result display.
                    TranslateAnimation translate = new TranslateAnimation(0, 1000f, 0, 0);
                    translate.setDuration(5000); // 5 sec
                    translate.setRepeatCount(0);
                    translate.setInterpolator(new LinearInterpolator());
                    // Keeps the waves at their end position after the animation stops instead of
                    // snapping back.
                    translate.setFillAfter(true);
                    img_animation.startAnimation(translate);
                    // Swaps the label for a spinner until showAvailableRam restores the label as
                    // "Optimized".
                    pgOpti.setVisibility(View.VISIBLE);
                    tvOpti.setVisibility(View.GONE);
                    translate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            isBoost=true;
                            // BoostTask does its scan and process killing off the main thread
                            // while the animation plays.
                            new BoostTask().execute();

                            booster.startScan(true);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                // Results are read when the 5-second slide ends, not when
                                // BoostTask finishes, so the gain reflects whatever has been freed
                                // by then.
                                showMemory("Boost  :");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else{
                    Toast.makeText(getActivity(),R.string.already_boost,Toast.LENGTH_LONG).show();
                }
            }
        });


        btHeadingBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called after finish, overridePendingTransition sets the slide-out animation used
                // as the activity closes.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        return view;
    }

    /**
     * Records free storage and available RAM; the log line only prints the storage figures.
     */
    public void saveMemoryBaselines(){
        ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);

        Log.e("mainActivity", " totalmemory:  " + Util.getInstance().formatSize(Util.getInstance().getTotalExternalMemorySize()) + " \nusedMemory :   " +
                Util.getInstance().formatSize(Util.getInstance().BusyMemory()) + " \nfreeMemory :  " + Util.getInstance().formatSize(Util.getInstance().FreeMemory()));
        freespace = Util.getInstance().FreeMemory();
        // Whole megabytes by integer division, e.g. availMem 2,147,483,648 bytes gives 2048.
        scanRam = (int) (mi.availMem / 1048576L);
    }

    @Override
    public void doBack() {
        // Back presses routed through MainScreen install the same finish-with-slide handler on the
        // heading back button.
        btHeadingBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
    }

    /**
     * Needs the KILL_BACKGROUND_PROCESSES permission for killBackgroundProcesses to act on other
     * apps. It runs on the AsyncTask thread, where the fragment may have left its activity, so it
     * takes the context of its view.
     */
    public void killAllProcesses() {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = view.getContext().getPackageManager();
        // Flag 0 asks for every installed application without extra metadata.
        packages = pm.getInstalledApplications(0);
        String myPackage = view.getContext().getApplicationContext().getPackageName();

        for (ApplicationInfo packageInfo : packages) {
            // System apps and this app's own package are skipped, so only other user-installed
            // apps are passed to killBackgroundProcesses.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            } else if(packageInfo.packageName.equals(myPackage)) {
                continue;
            }else{
                Log.e("freespace", "myPackage" + packageInfo.packageName);
                am.killBackgroundProcesses(packageInfo.packageName);
            }
        }
    }

    /**
     * Freed amount = storage gained plus RAM gained, both in MB since saveMemoryBaselines ran.
     */
    public void showMemory(final String type) {
        // Storage gained since the baseline; negative if free space shrank.
        long cleanExternalMemory = Util.getInstance().FreeMemory() - freespace;
        Log.e("Mainmemory", "cleanExternalMemory       :" + cleanExternalMemory);

        // Storage gain in MB plus RAM gain in MB, e.g. 52,428,800 bytes (50 MB) plus 252 MB of RAM
        // gives 302.
        final int totalclean = (int) (cleanExternalMemory / 1048576L) + getRamGained();
        // Any result below 1, including a net loss, is shown as 0.
        final int finalTotalclean = totalclean < 1 ? 0 : totalclean;


        // The views must be changed on the UI thread; when called from the animation callback,
        // which is already on it, the runnable executes immediately.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                showAvailableRam(getActivity(), String.valueOf(finalTotalclean) + " Mb", type);
            }
        });
    }

    /**
     * Refreshes mi and subtracts the baseline, e.g. 2300 MB now minus scanRam 2048 returns 252; it
     * can be negative.
     */
    private int getRamGained() {
        ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        availableMegs = mi.availMem / 1048576L;

        return (int) availableMegs - scanRam;
    }

    /**
     * Rereads RAM into mi, fills the RAM and storage rows, and switches the button area to its
     * finished state.
     */
    public void showAvailableRam(Context context, String clean, String type) {

        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        final long availableRam = mi.availMem;

        final long totalRam = mi.totalMem;

        // Used RAM in bytes is total minus available, both from the same fresh reading.
        long useram = totalRam - availableRam;

        long percentRam = (useram * 100) / totalRam;
        tvCleanRam.setText(clean);
        tvUseRam.setText(Util.getInstance().formatSize(useram));
        tvFreeRam.setText(Util.getInstance().formatSize(availableRam));
        tvTotalRam.setText(Util.getInstance().formatSize(totalRam));

        tvFreeMemory.setText(Util.getInstance().formatSize(Util.getInstance().FreeMemory()));
        tvTotalMemory.setText(Util.getInstance().formatSize(Util.getInstance().TotalMemory()));
        tvUseMemory.setText(Util.getInstance().formatSize(Util.getInstance().BusyMemory()));

        // Hides the spinner shown at boost start and brings back the label.
        pgOpti.setVisibility(View.GONE);
        tvOpti.setVisibility(View.VISIBLE);
        tvOpti.setText("Optimized");
        optbutton.setImageResource(R.drawable.shape_button_home_blue);

        // Shows a StartApp ad once the results are displayed.
        StartAppAd.showAd(getActivity());
    }

    /**
     * Builds a non-cancelable popup with the same rows as the screen; the RAM rows and type come
     * from the arguments, while the storage rows are read fresh from Util.
     */
    public void dialogshowmemory(String free, String used, String freeRAM, String totalRam, final String type) {
        dialog = new Dialog(getActivity());
        dialog.setCancelable(false);
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        // The layout is set after show(), so the findViewById calls below only succeed because
        // they run after this line.
        dialog.setContentView(R.layout.custom_dialog_toshowmemeory);

        TextView tv_Clean = dialog.findViewById(R.id.tv_Clean);
        TextView tv_UseRam = dialog.findViewById(R.id.tv_UseRam);
        TextView tv_FreeRam = dialog.findViewById(R.id.tv_FreeRam);
        TextView tv_TotalRam = dialog.findViewById(R.id.tv_TotalRam);
        TextView tv_UseMemory = dialog.findViewById(R.id.tv_UseMemory);
        TextView tv_FreeMemory = dialog.findViewById(R.id.tv_FreeMemory);
        TextView tv_TotalMemory = dialog.findViewById(R.id.tv_TotalMemory);
        TextView tv_Type = dialog.findViewById(R.id.tv_Type);
        Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
        tv_Clean.setText(free);
        tv_UseRam.setText(used);
        tv_FreeRam.setText(freeRAM);
        tv_TotalRam.setText(totalRam);
        tv_Type.setText(type);

        tv_FreeMemory.setText(Util.getInstance().formatSize(Util.getInstance().FreeMemory()));
        tv_TotalMemory.setText(Util.getInstance().formatSize(Util.getInstance().TotalMemory()));
        tv_UseMemory.setText(Util.getInstance().formatSize(Util.getInstance().BusyMemory()));
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Background work for a boost; onAnimationStart starts it with execute().
     */
    private class BoostTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // runs on a background thread, so no UI updates here
            booster.startScan(true);
            // Runs after the scan on the same worker thread, killing other user apps' background
            // processes.
            killAllProcesses();
             return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread once doInBackground has returned.
            pdLoading.dismiss();

        }

    }

}
