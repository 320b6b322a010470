/*
 * Points an arrow from the phone's GPS position toward the serving GSM cell tower and shows how
 * far away the tower is. On creation it checks the location providers and runs locateTower, which
 * takes a fix from GPSTracker, reads the cell's country, network, area and cell codes, and asks a
 * Retrofit service for the tower's coordinates; a tap on the compass image repeats that chain. The
 * reply fills destinationObj, which onSensorChanged uses with mlocation to turn the compass bitmap
 * toward the tower on each orientation reading, while Compass callbacks animate the same image.
 * Sensor and Compass listeners are attached in onResume and removed in onPause, and only on
 * devices that report a compass feature.
 */
package com.zentavio.speedtest.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.InterstitialAd;
import com.zentavio.speedtest.Pojo.LatLongPojo;
import com.zentavio.speedtest.R;
import com.zentavio.speedtest.View.MainScreen;
import com.zentavio.speedtest.constants.Constants;
import com.zentavio.speedtest.util.Compass;
import com.zentavio.speedtest.util.CustomTextView;
import com.zentavio.speedtest.util.GPSTracker;
import com.zentavio.speedtest.util.CellLocationApi;
import com.zentavio.speedtest.util.ServiceGenerator;
import com.zentavio.speedtest.util.Util;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GSMDirectionFragment extends Fragment implements Compass.CompassAssistantListener, SensorEventListener, MainScreen.OnBackPressedListener {

    View view;
    private Sensor compass;
    /**
     * Angle the last north animation ended at, so the next RotateAnimation starts from it; it is 0
     * before the first Compass reading.
     */
    private float currentDegree;
    /**
     * Built anew in each onResume and stopped in onPause; it stays null on devices without a
     * compass feature, where both steps are skipped.
     */
    private Compass compassAssistant;
    private ImageView image;
    private SensorManager mSensorManager;

    /**
     * Cell identity read by getTowerLocation and sent by requestTowerLocation; these fields keep
     * the last parsed values between lookups.
     */
    private int mobileCountryCode;
    private int mobileNetworkCode;
    private int cellId;
    private int locationAreaCode;
    /**
     * mlocation holds the user's fix set by locateTower; until then its coordinates are 0, 0, and
     * its altitude is never set, so the declination in onSensorChanged is always taken at altitude
     * 0.
     */
    private Location destinationObj, mlocation;
    private TextView tvShowTowerDistance;
    RelativeLayout llbackground;
    private CustomTextView tvGsmDirection;

    ImageView btHeadingBackButton;

    private InterstitialAd mInterstitialAd;
    private GPSTracker currentLocation;

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gsmdirection, container, false);

        tvShowTowerDistance = view.findViewById(R.id.tv_ShowTowerDisstance);
        llbackground = view.findViewById(R.id.llbackground);
        btHeadingBackButton = view.findViewById(R.id.bt_headingback);
        image = view.findViewById(R.id.imageViewCompass);

        // Holds the tower position. Its latitude and longitude stay 0 until a lookup succeeds in
        // requestTowerLocation, so earlier bearings point at 0, 0.
        destinationObj = new Location("network");

        mlocation = new Location("gps");

        //************** sensor******
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor gives the azimuth in values[0]; it is registered for this
        // fragment in onResume.
        compass = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        llbackground.setBackgroundResource(Constants.BACKGROUND_ID);


        // The provider dialog does not block, so locateTower runs at once; with no fix it does
        // nothing, and a tap on the image tries again.
        checkLocation();
        locateTower();

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locateTower();

            }
        });

        btHeadingBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves by finishing the host activity with a slide transition, the same as
                // doBack.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

            }
        });

        StartAppAd.showAd(getActivity());
        return view;
    }


    /**
     * Only warns: when neither GPS nor network location is on, a dialog offers the system location
     * settings, and Cancel just closes it. A provider query that throws counts as off.
     */
    public void checkLocation() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(R.string.gps_network_not_enabled);
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                }
            });
            dialog.show();
        }
    }

    /**
     * A latitude of exactly 0 is taken as no fix, so the whole lookup is skipped without a
     * message. A fresh GPSTracker is built on every call, including every tap on the image.
     */
    public void locateTower() {


        currentLocation = new GPSTracker(getActivity());
        if (currentLocation.getLatitude() != 0) {
            mlocation.setLatitude(currentLocation.getLatitude());
            mlocation.setLongitude(currentLocation.getLongitude());
            try {
                // Exceptions from the whole lookup chain end here, including a failed
                // cell-location cast or a too-short operator string, and are told as no GSM
                // network.
                checkInternet();
            } catch (Exception e) {
                e.printStackTrace();
                Util.getInstance().showToast(getActivity(), "   GSM Network Not Available");
            }
        }
    }

    /**
     * Animates the image from the previous angle to the new one around its centre over 210 ms, and
     * fillAfter keeps it at the final angle. The animation is started through runOnUiThread, so it
     * runs on the main thread whichever thread calls back. currentDegree is then stored so the
     * next turn starts where this one ends.
     */
    @Override
    public void onNewDegreesToNorth(final float degreesToNorth) {
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                degreesToNorth,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        ra.setDuration(210);
        ra.setFillAfter(true);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                image.startAnimation(ra);
            }
        });

        currentDegree = degreesToNorth;
    }

    @Override
    public void onNewSmoothedDegreesToNorth(float smoothedDegreesToNorth) {
    }

    @Override
    public void onCompassStarted() {
    }

    @Override
    public void onCompassStopped() {
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Turns the bitmap by the bearing to the tower minus the true heading. Example: with a true
     * heading of 105, a bearing of -30 becomes 330 and gives 225; a bearing of 60 gives -45, which
     * becomes 315.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mlocation == null) {
            return;
        }

        float degree = event.values[0];
        Log.e("GSMDirection", "onSensorChanged== ");

        // values[0] is a magnetic heading, but bearingTo is measured from true north. Adding the
        // local (east-positive) declination makes them match: a heading of 100 with a declination
        // of 5 gives 105.
        GeomagneticField geomagneticField = new GeomagneticField((float) mlocation.getLatitude(),
                (float) mlocation.getLongitude(),
                (float) mlocation.getAltitude(),
                System.currentTimeMillis());

        degree += geomagneticField.getDeclination();

// bearing to destination
        float bearing = mlocation.bearingTo(destinationObj);
        if (bearing < 0) {
            bearing += 360;
        }

// bearing to destination - north
        float direction = bearing - degree;

// keep the rotation in the range 0°..360°
        if (direction < 0) {
            direction += 360;
        }
        rotateImageView(image, R.drawable.compass1, direction);
    }

    /**
     * Decodes the drawable again on every call and draws a rotated copy, so each reading rotates
     * the unrotated image rather than adding to the last turn. createBitmap sizes the copy to the
     * rotated bounds, so a square w by w image turned 45 degrees comes out about 1.41w wide;
     * CENTER shows it unscaled in the middle of the view.
     */
    private void rotateImageView(ImageView imageView, int drawable, float rotate) {
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), drawable);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int w = originalBitmap.getWidth();
        int h = originalBitmap.getHeight();

// Create a matrix for the manipulation
        Matrix matrix = new Matrix();

        // The pivot only shifts the result, which createBitmap moves back to the new bitmap's
        // origin; the modulo keeps the angle below 360.
        matrix.postRotate(rotate % 360, w, h);

// Recreate the new Bitmap and set it back
        Bitmap newImg = Bitmap.createBitmap(originalBitmap, 0, 0, w, h, matrix, true);

// apply the rotation to the image view
        imageView.setImageDrawable(new BitmapDrawable(getResources(), newImg));
        imageView.setScaleType(ImageView.ScaleType.CENTER);
    }

    /**
     * The tower lookup starts only with a connection; otherwise a toast posted to the main thread
     * reports that no internet is available.
     */
    public void checkInternet() {
        if (Util.getInstance().isNetworkAvailable(getActivity()))
            getTowerLocation();
        else
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Util.getInstance().showToast(getActivity(), getResources().getString(R.string.internet_is_not_available));
                }
            });

    }

    /**
     * Returns silently when neither location permission is granted. Otherwise, unless the SIM is
     * absent, it splits the operator string into the first three digits as country code and the
     * rest as network code, so "12345" gives 123 and 45. It then takes the cell id and area code
     * from the GSM cell location and starts requestTowerLocation with these fields set.
     */
    @SuppressLint("HardwareIds")
    public void getTowerLocation() {

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();

        Log.e("GSMDirection", "networkOperator==" +
                telephonyManager.getNetworkCountryIso() + "\n" +
                telephonyManager.getSimCountryIso());

        String networkOperator = telephonyManager.getNetworkOperator();


        Log.e("GSMDirection", "networkOperator==" + networkOperator);
        // Check that a SIM card is present
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Util.getInstance().showToast(getActivity(), "   GSM Network Not Available");
                }
            });
        } else {
            // A null operator string skips the lookup without any message.
            if (networkOperator != null) {
                // get mobileCountryCode
                String mcc = networkOperator.substring(0, 3);
                // get mobileNetworkCode
                String mnc = networkOperator.substring(3);


                mobileCountryCode = Integer.parseInt(mcc);
                mobileNetworkCode = Integer.parseInt(mnc);
                // get cellID
                cellId = location.getCid();
                // getLocationAreaCode
                locationAreaCode = location.getLac();
                Log.e("main", "mcc" + mcc + "\n" + "mnc" + mnc + "\n cellId" + cellId + "\n" + "locationAreaCode" + locationAreaCode);


                requestTowerLocation();
            }
        }

    }

    /**
     * Sends the four cell codes stored by getTowerLocation and handles the reply asynchronously.
     * On Android, Retrofit runs these callbacks on the main thread, so the toasts and the text
     * view are touched directly. A network failure gives the same not-found toast as an empty
     * result.
     */
    public void requestTowerLocation() {
        CellLocationApi service = ServiceGenerator.createService(CellLocationApi.class);
        Call<LatLongPojo> towerLocationCall = service.getCellLocation(4, "open", mobileCountryCode, mobileNetworkCode, locationAreaCode, cellId);
        towerLocationCall.enqueue(new Callback<LatLongPojo>() {
            @Override
            public void onResponse(Call<LatLongPojo> call, Response<LatLongPojo> response) {

                LatLongPojo latLongPojo = response.body();

                Log.e(">>....", "" + latLongPojo);
                try {
                    // "404" means no tower was found. A null body or unparseable coordinates land
                    // in the outer catch, which says the same; the displayed distance stays.
                    if (latLongPojo.getResult().equals("404")) {
                        Util.getInstance().showToast(getActivity(), "   Tower  Location not found   ");
                    } else {
                        double lat = Double.parseDouble(latLongPojo.getData().getLat());
                        double lon = Double.parseDouble(latLongPojo.getData().getLon());

                        // From here on, onSensorChanged points the arrow at the tower.
                        destinationObj.setLatitude(lat);
                        destinationObj.setLongitude(lon);

                        // Distance from the user's fix to the tower; showTowerDistance treats it
                        // as kilometres.
                        Double distance = Util.getInstance().distance(mlocation.getLatitude(), mlocation.getLongitude(), lat, lon);
                        showTowerDistance(distance);

                        // The geocoder blocks on the network, so it is asked off the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The address is only written to the log.
                                    String address = getAddressFromLatLong(lat, lon);
                                    Log.e(">>>>>>", address);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(">>>>>>", "exp" + e);
                                }
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    Util.getInstance().showToast(getActivity(), "   Tower  Location not found   ");
                }
            }

            @Override
            public void onFailure(Call<LatLongPojo> call, Throwable t) {

                Log.e(">>..", "error");
                Util.getInstance().showToast(getActivity(), "   Tower  Location not found   ");
            }
        });
    }

    /**
     * Returns the first line of the nearest address that Geocoder finds; Geocoder itself throws
     * IOException on network or service errors.
     */
    public String getAddressFromLatLong(double lat, double lon) throws IOException {
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

        // An empty result makes get(0) throw IndexOutOfBoundsException rather than IOException, so
        // the caller catches any exception.
        List<Address> addresses = geocoder.getFromLocation(lat, lon, 1); // Here 1 represent max location result to returned

        return addresses.get(0).getAddressLine(0);
    }

    /**
     * intValue truncates, so any distance under 1 km gives 0 and is shown in metres: 0.75 becomes
     * 750 M. From 1 km up it is shown in kilometres with at most three decimals, so 2.3456 is
     * shown as 2.346 KM.
     */
    public void showTowerDistance(Double distance) {
        Integer dist = distance.intValue();
        if (dist <= 0) {
            distance *= 1000; // km to m
            DecimalFormat df = new DecimalFormat("###.# M");
            tvShowTowerDistance.setText(df.format(distance));
        } else {
            DecimalFormat df = new DecimalFormat("###.### KM ");
            tvShowTowerDistance.setText(df.format(distance));
        }
    }


    /**
     * The same feature check guards onResume, so compassAssistant has been built whenever it is
     * stopped here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isCompassPresent()) {
            mSensorManager.unregisterListener(this);
            compassAssistant.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    /**
     * Each resume builds a new Compass and registers the orientation sensor at UI rate, so the
     * image is turned both by the Compass callbacks and by onSensorChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isCompassPresent()) {
            compassAssistant = new Compass(getActivity());
            compassAssistant.addListener(this);
            compassAssistant.start();
            mSensorManager.registerListener(this, compass, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Both the listener setup in onResume and the teardown in onPause depend on this feature
     * check.
     */
    public boolean isCompassPresent() {
        PackageManager packageManager = getActivity().getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
    }


    @Override
    public void doBack() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
