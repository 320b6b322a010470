/*
 * Turns an on-screen compass image toward the mobile cell tower the phone is using. onCreate
 * checks that a location provider is on, then locateTower stores the device fix in mlocation.
 * checkInternet, getTowerLocation and requestTowerLocation then send the cell's identifiers to a
 * web service, and its reply fills destinationObj. The orientation sensor then calls
 * onSensorChanged, which turns the bearing from mlocation to destinationObj into a rotated bitmap.
 * At the same time the Compass helper animates the same view through onNewDegreesToNorth. Both
 * listeners run only between onResume and onPause on devices that report a compass.
 */
package com.zentavio.speedtest.View;

import android.Manifest;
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
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zentavio.speedtest.Pojo.LatLongPojo;
import com.zentavio.speedtest.R;
import com.zentavio.speedtest.util.Compass;
import com.zentavio.speedtest.util.GPSTracker;
import com.zentavio.speedtest.util.CellLocationApi;
import com.zentavio.speedtest.util.ServiceGenerator;
import com.zentavio.speedtest.util.Util;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GSMDirectionActivity extends AppCompatActivity implements Compass.CompassAssistantListener, SensorEventListener {

    /**
     * Start angle of the next rotate animation, so each animation continues from where the last
     * one stopped.
     */
    private float currentDegree = 0f;
    /**
     * Both start with latitude and longitude 0. Until a tower reply arrives, bearings are measured
     * toward that point.
     */
    private Location mlocation, destinationObj;
    private Compass compassAssistant;
    private SensorManager mSensorManager;
    private Sensor compass;
    private ImageView image;
    /**
     * Written by getTowerLocation and read by requestTowerLocation, so getTowerLocation must run
     * first.
     */
    private int mobileCountryCode, mobileNetworkCode, locationAreaCode, cellId;
    private GPSTracker currentLocation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_gsmdirection);

        image = findViewById(R.id.imageViewCompass);
        // The provider names only label these Location objects; no fix is requested from them.
        this.destinationObj = new Location(LocationManager.NETWORK_PROVIDER);
        this.mlocation = new Location(LocationManager.GPS_PROVIDER);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // For this sensor type, values[0] holds the azimuth in degrees, which onSensorChanged
        // reads.
        compass = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // checkLocation only shows a prompt and does not wait, so locateTower runs at once and may
        // find no fix; tapping the image retries.
        checkLocation();
        locateTower();

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locateTower();
            }
        });

    }


    public void locateTower() {
        currentLocation = new GPSTracker(this);

        // A latitude of exactly 0.0 is taken as no fix, and the tower lookup is skipped without a
        // message.
        if (currentLocation.getLatitude() != 0.0) {
            mlocation.setLatitude(currentLocation.getLatitude());
            mlocation.setLongitude(currentLocation.getLongitude());
            try {
                checkInternet();
            } catch (Exception e) {
                // a cell location that is not GSM, or an operator string too short to split
                e.printStackTrace();
                Util.getInstance().showToast(GSMDirectionActivity.this, "   GSM Network Not Available    ");
            }
        }
    }

    public void checkLocation() {
        boolean gps_enabled = false;
        boolean network_enabled = false;

        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Each provider is queried in its own try, so a failure on one still lets the other be
        // read; a failed query counts as disabled.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // The prompt appears only when both providers are off. OK opens the system location
        // settings, and CANCEL just dismisses it.
        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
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
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        }

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Log.e("TAG", "onSensorChanged=== ");

        if (mlocation == null) {
            return;
        }
        // values[0] is read as a heading from magnetic north. Adding the (east-positive)
        // declination turns it into a true-north heading, matching bearingTo.
        float heading = event.values[0];
        // locateTower sets only latitude and longitude on mlocation, so the altitude passed here
        // is 0.
        GeomagneticField geomagneticField = new GeomagneticField((float) mlocation.getLatitude(),
                (float) mlocation.getLongitude(),
                (float) mlocation.getAltitude(),
                System.currentTimeMillis());
        heading += geomagneticField.getDeclination();

        // bearingTo gives degrees east of true north in the range -180 to 180, so negatives are
        // shifted into 0 to 360. For example, -90 (due west) becomes 270.
        float bearing = mlocation.bearingTo(destinationObj);

        if (bearing < 0) {
            bearing = bearing + 360;
        }

        // Angle of the tower relative to where the phone faces. With the tower at 270 and a
        // heading of 300, -30 becomes 330, that is 30 degrees to the left.
        float direction = bearing - heading;

        if (direction < 0) {
            direction = direction + 360;
        }

        // Each sensor event decodes and rotates a fresh bitmap, at the SENSOR_DELAY_UI rate set in
        // onResume.
        rotateImageView(image, R.drawable.compass1, direction);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onNewDegreesToNorth(final float newDegrees) {
        Log.e("TAG", "onNewDegreesToNorth=== ");
        // The pivot is the view's centre (0.5 of its width and height), and the animation turns
        // from the previous angle to the new one.
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                newDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        ra.setDuration(210);
        // fillAfter keeps the view at the final angle after the 210 ms animation ends, instead of
        // snapping back.
        ra.setFillAfter(true);
        // runOnUiThread makes startAnimation run on the UI thread, whichever thread delivers this
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                image.startAnimation(ra);
            }
        });

        // Stored after the animation starts, so the next call animates from this angle.
        currentDegree = newDegrees;

    }

    @Override
    public void onCompassStarted() {

    }

    @Override
    public void onCompassStopped() {

    }

    @Override
    public void onNewSmoothedDegreesToNorth(float newDegrees) {

    }


    public void checkInternet() {
        // Without a network, no tower lookup is made and a toast is posted on the UI thread
        // instead.
        if (Util.getInstance().isNetworkAvailable(GSMDirectionActivity.this)) {
            getTowerLocation();
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    Util.getInstance().showToast(GSMDirectionActivity.this, getResources().getString(R.string.internet_is_not_available));

                }
            });
        }
    }

    private void rotateImageView(ImageView imageView, int drawable, float rotate) {

        Log.e("TAG", "rotateImageView=== ");
        // The resource is decoded again on every call, at its full size.
        Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), drawable);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = bitmapOrg.getWidth();
        int height = bitmapOrg.getHeight();
        Matrix matrix = new Matrix();
        // The modulo folds an angle such as 370 to 10. The pivot is the bitmap's bottom-right
        // corner. createBitmap sizes its result to hold the whole rotated image.
        matrix.postRotate(rotate % 360, width, height);

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);

        BitmapDrawable bmd = new BitmapDrawable(getResources(), rotatedBitmap);

        imageView.setImageDrawable(bmd);

        // CENTER shows the rotated bitmap unscaled in the middle of the view, whatever size the
        // rotation produced.
        imageView.setScaleType(ImageView.ScaleType.CENTER);

    }


    public void getTowerLocation() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // Reading the cell location needs a location permission. Without either one the method
        // returns silently and no lookup is made.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
        String networkOperator = telephonyManager.getNetworkOperator();
        int simState = telephonyManager.getSimState();
        // Only SIM_STATE_ABSENT gives the toast; every other SIM state goes on to read the
        // operator.
        if (simState != TelephonyManager.SIM_STATE_ABSENT) {
            if (networkOperator != null) {
                // The operator string is MCC followed by MNC. For "12345", mcc is "123" and mnc is
                // "45", and a three-digit MNC is kept whole by substring(3).
                String mcc = networkOperator.substring(0, 3);
                String mnc = networkOperator.substring(3);


                mobileCountryCode = Integer.parseInt(mcc);
                mobileNetworkCode = Integer.parseInt(mnc);
                cellId = cellLocation.getCid();
                locationAreaCode = cellLocation.getLac();
                Log.e("main","mcc"+mcc+"\n"+""+"mnc"+mnc+"\n"+" cellId"+cellId+"\n"+""+"locationAreaCode"+locationAreaCode);

                requestTowerLocation();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Util.getInstance().showToast(GSMDirectionActivity.this,"   GSM Network Not Available    ");
                }
            });
        }
    }

    public void requestTowerLocation() {
        CellLocationApi service = ServiceGenerator.createService(CellLocationApi.class);
        // enqueue sends the request asynchronously and returns at once, and the reply or failure
        // comes back through the callback below.
        Call<LatLongPojo> call = service.getCellLocation(4, "open", mobileCountryCode, mobileNetworkCode, locationAreaCode, cellId);
        call.enqueue(new Callback<LatLongPojo>() {
            @Override
            public void onResponse(Call<LatLongPojo> call, Response<LatLongPojo> response) {

                LatLongPojo latLongPojo = response.body();
                Log.e(">>....", "" + latLongPojo);
                try {
                    // A result of "404" means the tower is unknown. A null body, missing data or
                    // unparsable coordinates fall into the catch below, which says the same.
                    if (latLongPojo.getResult().equals("404")) {
                        Util.getInstance().showToast(GSMDirectionActivity.this,"   Tower  Location not found   ");
                    } else {
                        double latitude = Double.parseDouble(latLongPojo.getData().getLat());
                        double longitude = Double.parseDouble(latLongPojo.getData().getLon());

                        // Moving destinationObj here is what makes later onSensorChanged calls
                        // point at the tower instead of at latitude and longitude 0.
                        destinationObj.setLatitude(latitude);
                        destinationObj.setLongitude(longitude);

                        double distance = Util.getInstance().distance(mlocation.getLatitude(), mlocation.getLongitude(), latitude, longitude);
                        showTowerDistance(distance);

                        // The geocoder blocks on the network, so it is asked off the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // An empty geocoder result throws IndexOutOfBoundsException,
                                    // which is caught here with IOException.
                                    String address = getAddressFromLatLong(latitude, longitude);
                                    // The address is only logged; nothing on screen uses it.
                                    Log.e(">>>>>>", address);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(">>>>>>", "exp" + e);
                                }
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    Log.e(">>..", "error===" + e);
                    Util.getInstance().showToast(GSMDirectionActivity.this,"   Tower  Location not found   ");
                }

            }

            @Override
            public void onFailure(Call<LatLongPojo> call, Throwable t) {
                Log.e(">>..", "error");
                Util.getInstance().showToast(GSMDirectionActivity.this,"   Tower  Location not found   ");
            }
        });
    }

    public String getAddressFromLatLong(double latitude, double longitude) throws IOException {

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // At most one match is asked for, and the first address line of that match is returned.
        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
        return addresses.get(0).getAddressLine(0);
    }


    public void showTowerDistance(Double distance) {
        if (distance.intValue() <= 0) {

            distance = distance;

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The same presence check as onResume means pause undoes only what resume set up. That
        // includes stopping the Compass instance created there.
        if (isCompassPresent()) {
            mSensorManager.unregisterListener(this);
            compassAssistant.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCompassPresent()) {
            // A new Compass helper is made on every resume, and the one from the last pause was
            // already stopped.
            compassAssistant = new Compass(this);
            compassAssistant.addListener(this);
            compassAssistant.start();
            mSensorManager.registerListener(this, compass, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public boolean isCompassPresent() {
        PackageManager pm = getPackageManager();
        // On a device without this feature, no listener is registered, so the image only changes
        // when tapped or when a reply arrives.
        if (pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            return true;
        } else {
            return false;
        }


    }

}
