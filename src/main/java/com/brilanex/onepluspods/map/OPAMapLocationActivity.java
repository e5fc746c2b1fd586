/*
 * Shows where a saved earphone was last located and lets the user make it play a sound. onCreate
 * chooses a map layout or a no-location layout, depending on whether stored coordinates, a network
 * connection and the isCTAPermission check are all present. When the map is shown, a background
 * thread converts the stored GPS coordinates through a web service and then posts addMarker to the
 * main thread. addMarker places the marker and creates the reverse-geocode search that later
 * camera moves use. The map's location layer drives activate, startLocation and onLocationChanged,
 * and failed fixes or lookups feed the RetryTracker timer. The play button, PlayToneController
 * callbacks, in-ear events and connection events all share the isPlaying flag and the button
 * state.
 */
package com.brilanex.onepluspods.map;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import bluetooth.sdk.core.utils.BluetoothUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ixlalor.twspods.R;
import com.brilanex.onepluspods.DeviceManager;
import com.brilanex.onepluspods.EarphoneInfo;
import com.brilanex.onepluspods.FindModeManager;
import com.brilanex.onepluspods.OnePlusPodsApp;
import com.brilanex.onepluspods.connection.DeviceConnectionManager;
import com.brilanex.onepluspods.event.InEarEventManager;
import com.brilanex.onepluspods.event.InEarListener;
import com.brilanex.onepluspods.status.inear.InEarDetector;
import com.brilanex.onepluspods.settings.functionlist.findmode.FindEarphoneFragment;
import com.brilanex.onepluspods.utils.ActivityHelper;
import com.brilanex.onepluspods.utils.DeviceUtils;
import com.brilanex.onepluspods.utils.ProductUtils;
import com.brilanex.onepluspods.utils.TrackingUtils;
import com.brilanex.onepluspods.utils.UiUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the map's location source, the location client's listener, the camera and geocode
 * listener, and a DeviceConnectionManager listener, so all of these callbacks land on this one
 * activity.
 */
public class OPAMapLocationActivity extends AppCompatActivity implements LocationSource,
        AMapLocationListener, View.OnClickListener, AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, DeviceConnectionManager.ConnectionListener {

    private static final String TAG = "OPAMapLocationActivity";

    private static final int STATUS_NONE = 0;
    private static final int STATUS_PENDING = 1;
    private static final int STATUS_FAILED = 2;

    /**
     * Compared with the rCode passed to onRegeocodeSearched; only this value takes the branch that
     * reads the returned address.
     */
    private static final int GEOCODE_SUCCESS_CODE = 1000;
    private static final int ERROR_CODE_1802 = 1802;
    private static final int ERROR_CODE_1804 = 1804;
    private static final int ERROR_CODE_1806 = 1806;
    public static final int PERMISSION_REQUEST_CODE = 2;
    private static final int LOCATION_MODE_FLAG = 1;
    private static final int RETRY_LIMIT_FLAG = 3;
    public static final String ACCENT_COLOR_KEY = "oneplus_accent_color";
    private String address;
    private String description;
    private EarphoneInfo equipmentInfo;
    private String status;
    /**
     * Boxed so that null can mean no successful fix yet; onCameraChangeFinish skips its shortcut
     * while either value is null.
     */
    private Double latitude;
    private Double longitude;
    private String latitudeText;
    private String longitudeText;
    private GeocodeSearch geocodeSearch;
    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery;
    private List<PoiItem> poiItems;
    private String city;
    private String formattedAddress;
    /**
     * Point of the last camera target, reused as fallback text when a reverse lookup returns no
     * address.
     */
    private LatLonPoint lastLatLonPoint;
    private int unusedCounter = 0;
    private TextView snippetView;
    private TextView titleView;
    private MapView mapView;

    /**
     * Reset to -1 each time the camera starts moving.
     */
    private long lastCameraChangeTime = -1;
    // Retry management
    private RetryTracker retryTracker;
    /**
     * Timer and task live on the activity rather than on RetryTracker, so stopTimer on any tracker
     * clears the one shared pair.
     */
    private Timer retryTimer;
    private TimerTask retryTimerTask;
    private boolean pendingFlag = false;
    private AMap aMap;
    private int mapCenterX;
    private int mapCenterY;

    private boolean isPlaying = false;
    /**
     * Created while the activity is being constructed on the main thread, so everything posted to
     * it runs on the UI thread. This is why background callbacks route their view updates through
     * it.
     */
    private Handler handler = new Handler();
    private Button playButton;
    private Dialog confirmDialog;
    private PlayToneController playToneController;
    private AlertDialog permissionDialog;

    private ImageView ringIcon;
    /**
     * Created inside getInfoWindow; stays null until the marker's info window has been built.
     */
    private Handler amapHandler;

    // 应用签名的SHA1指纹
    public static String getAppSignature(Context context) {
        // Hashes the first signing certificate with SHA-1 and renders it as uppercase hex pairs
        // joined by colons, for example bytes 0x0A and 0xFF become "0A:FF".
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // The 0xFF mask turns a negative byte into 0..255 before hex conversion.
                // Single-digit results get a leading zero, so every byte takes exactly two
                // characters.
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if (appendString.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Each pair is followed by a colon, so the last character is dropped to remove the
            // trailing separator.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when the package lookup or the digest algorithm fails; callers must handle
        // null.
        return null;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        Log.d(TAG, "activate  listener = " + listener);
        // The map calls this once setMyLocationEnabled(true) is set. The listener is kept so
        // successful fixes can be forwarded to the map's location layer in onLocationChanged.
        locationListener = listener;
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            // Uses LOCATION_MODE_FLAG as the request code, which is the only code
            // onRequestPermissionsResult handles.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_MODE_FLAG);
        }
    }

    @Override
    public void deactivate() {
        Log.i(TAG, "-- deactivate  ");
        // The client is destroyed and nulled, not just stopped, so a later activate goes through
        // startLocation and builds a fresh client.
        this.locationListener = null;
        if (mAMapLocationClient != null) {
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.onDestroy();
        }
        mAMapLocationClient = null;
    }

    @Override
    public void onBluetoothStateChanged(int type) {
        // Type values 10 and 13 close the screen; every other value is ignored.
        if (10 == type || 13 == type) {
            finish();
        }
    }

    private AMapLocationClient mAMapLocationClient;
    private AMapLocationClientOption mAMapLocationClientOption;
    private LocationSource.OnLocationChangedListener locationListener = null;

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so FindModeManager knows this screen is closing; every exit path
        // here goes through this override.
        FindModeManager.getInstance().setFinishing(true);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        Log.i(TAG, "-- onCameraChange  ");
        // Stops location updates as soon as the user starts moving the map, so new fixes do not
        // compete with the camera.
        if (mAMapLocationClient != null) {
            mAMapLocationClient.stopLocation();
        }
        lastCameraChangeTime = -1;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Log.i(TAG, "-- onCameraChangeFinish cameraPosition:" + cameraPosition.toString());
        // Stores the new camera target as text for later use.
        Double latd = cameraPosition.target.latitude;
        Double lngd = cameraPosition.target.longitude;
        latitudeString = latd.toString();
        longitudeString = lngd.toString();
        // If the camera target matches the device's own last fix per isSameLocation, the location
        // client's description is reused and no network lookup is made.
        if (this.latitude != null && this.longitude != null
                && isSameLocation(this.latitude.toString(), latd.toString())
                && isSameLocation(this.longitude.toString(), lngd.toString())) {
            formattedAddress = description;
            lastLatLonPoint = new LatLonPoint(latd, lngd);
            return;
        }
        lastLatLonPoint = new LatLonPoint(latd, lngd);
        // geocodeSearch is created only in addMarker, so camera moves made before the marker is
        // placed never start a lookup. The query passes a 1000 radius and the "autonavi" type
        // string as it stands.
        if (geocodeSearch != null) {
            geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(lastLatLonPoint, 1000f,
                    "autonavi"));
        }
    }

    private String latitudeString;
    private String longitudeString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialised before any other work so the find-mode state exists when later callbacks use
        // it.
        FindModeManager.getInstance().init(OnePlusPodsApp.getAppContext());
        DeviceConnectionManager.getInstance().addConnectionListener((DeviceConnectionManager.ConnectionListener) this);

        try {
            // A missing extra gives null, and getEarphone is then called with null.
            address = getIntent().getStringExtra("address");
        } catch (Exception e) {
            e.printStackTrace();
        }

        equipmentInfo = DeviceManager.getInstance().getEarphone(address);
        // Both coordinates equal to zero are treated as no stored location. Any single failed
        // condition selects the no-location layout, and the map is never created.
        if (equipmentInfo == null || equipmentInfo.getEquipmentInfo() == null
                || (equipmentInfo.getEquipmentInfo().latitude == 0 && equipmentInfo.getEquipmentInfo().longitude == 0)
                || !DeviceUtils.isNetworkConnected(this)
                || !DeviceUtils.isCTAPermission(this)) {
            if (equipmentInfo != null) {
                Log.d(TAG, "EquipmentInfo() = " + equipmentInfo.getEquipmentInfo());
            }
            Log.d(TAG, "isNetworkConnected = " + DeviceUtils.isNetworkConnected(this) + "isCTAPermission = "
                    + DeviceUtils.isCTAPermission(this));
            setContentView(R.layout.activity_map_no_location);
        } else {
            setContentView(R.layout.activity_map);
        }

        // Both layouts must contain this toolbar id and the play_sound button, because they are
        // looked up without null checks whatever layout was chosen.
        Toolbar toolbar = findViewById(com.airbnb.lottie.R.id.action_bar);
        toolbar.setTitle(R.string.earphone_find_earphone_title);
        setSupportActionBar(toolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ActivityHelper.setupActivity(this);
        // Style is applied for every theme mode except 2.
        if (DeviceUtils.getThemeMode() != 2) {
            UiUtils.applyStyle(this);
        }
        playToneController = new PlayToneController(this);

        Log.d(TAG, "onCreate mAddress = " + address + " findEquiment = " + equipmentInfo);
        playButton = findViewById(R.id.play_sound);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click mPlayButton isPlaying = " + isPlaying);
                // A null device is still allowed to play. Only a known device that is not
                // connected gets the failure toast.
                BluetoothDevice accWiredHeadset = DeviceConnectionManager.getInstance().getBluetoothDevice(address);
                if (accWiredHeadset == null || BluetoothUtils.isConnected(accWiredHeadset)) {
                    // The button toggles: stop when a tone is playing, otherwise start and show
                    // waiting text until the callback reports back.
                    if (isPlaying) {
                        playToneController.stop();
                    } else {
                        playToneController.play(equipmentInfo, playToneCallback);
                        playButton.setText(R.string.earphone_find_earphone_waiting_play);
                    }
                } else {
                    Toast.makeText(OPAMapLocationActivity.this,
                            getString(R.string.earphone_find_earphone_fail), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Disabled until a PlayToneController callback re-enables it, which stops double
                // taps while a request is in flight. The early return above skips this, so a
                // failed connection check leaves the button enabled.
                playButton.setClickable(false);
                TrackingUtils.trackEvent("find", "playsound", "1");
            }
        });
        // Registered for every layout and removed in onDestroy.
        InEarEventManager.getInstance().registerListener(inEarListener);
        // The exact opposite of the layout test above, so mapView is set only when the map layout
        // was inflated. Elsewhere mapView null means the no-location layout.
        if (equipmentInfo != null && equipmentInfo.getEquipmentInfo() != null
                && (equipmentInfo.getEquipmentInfo().latitude != 0 || equipmentInfo.getEquipmentInfo().longitude != 0)
                && DeviceUtils.isNetworkConnected(this)
                && DeviceUtils.isCTAPermission(this)) {
            /**
             * 显示地图
             */
            mapView = (MapView) findViewById(R.id.bmapView);
            // The map view needs the saved state forwarded here; its other lifecycle calls come
            // from onResume, onPause, onDestroy and the save methods.
            mapView.onCreate(savedInstanceState);

            initMap();

            // The coordinate conversion does a blocking HTTP request, so it runs off the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (equipmentInfo != null && equipmentInfo.getEquipmentInfo() != null) {
                        double geoLat = equipmentInfo.getEquipmentInfo().latitude;
                        double geoLng = equipmentInfo.getEquipmentInfo().longitude;
                        convertGpsToAmap(geoLat, geoLng);
                        Log.i(TAG, "-- addMarker geoLat = " + geoLat + " geoLng = " + geoLng);
                    }
                }
            }).start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "-- onCreateOptionsMenu  ");
        super.onCreateOptionsMenu(menu);
        // Returning true shows the menu even though no items are added here.
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "-- onDestroy  ");
        super.onDestroy();
        if (mapView != null) {
            // Every later step null-checks its object because, with the no-location layout, the
            // map, tracker and geocoder may never have been created.
            mapView.onDestroy();
        }
        if (retryTracker != null) {
            retryTracker.stopTimer();
        }

        if (geocodeSearch != null) {
            // Detaches this activity from the geocoder so a lookup finishing after destroy does
            // not call back into it.
            geocodeSearch.setOnGeocodeSearchListener(null);
        }

        DeviceConnectionManager.getInstance().removeConnectionListener((DeviceConnectionManager.ConnectionListener) this);
        if (playToneController != null) {
            playToneController.release();
            // Nulled after release so the in-ear and connection listeners, which check for null,
            // do not call a released controller.
            this.playToneController = null;
        }
        InEarEventManager.getInstance().unregisterListener(inEarListener);
    }

    /**
     * Geocode query callback
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        Log.i(TAG, "-- onGeocodeSearched  ");
        // Re-attaches the camera listener; forward geocode results are otherwise ignored.
        if (aMap != null) {
            aMap.setOnCameraChangeListener(this);
        }
    }

    /**
     * Counts retry requests and their timing. Constructing one also starts the shared 3-second
     * timer.
     */
    private class RetryTracker {

        static final int STATE_IDLE = 0;
        static final int STATE_ACTIVE = 1;
        static final int STATE_DONE = 2;

        int count;

        long timestamp;

        /**
         * Holds a reference to the tracker for the anonymous TimerTask, where this would refer to
         * the task.
         */
        RetryTracker self;

        public RetryTracker() {
            // Starts from count 0 with the current time, so the first requestRetry sees count 1
            // and always sends.
            this(STATE_IDLE, System.currentTimeMillis());
        }

        public RetryTracker(int count, long timestamp) {
            this.count = count;
            this.timestamp = timestamp;
            self = this;
            startTimer();
        }

        public long getTimestamp() {
            return this.timestamp;
        }

        public int getCount() {
            return this.count;
        }

        public void setCount(int amount) {
            this.count = amount;
        }

        public void setTimestamp(long time) {
            this.timestamp = time;
        }

        public void startTimer() {
            if (retryTimer == null) {
                retryTimer = new Timer();
            }
            if (retryTimerTask == null) {
                retryTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        final Message msg = new Message();
                        msg.what = 2;
                        msg.obj = self;
                        handler.sendMessage(msg);
                    }
                };
            }
            // Fires immediately and then every 3000 ms, each time sending a message with what 2
            // and this tracker to the main handler.
            retryTimer.schedule(retryTimerTask, 0, 3000);
        }

        public void stopTimer() {
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer = null;
            }
            if (retryTimerTask != null) {
                // Both the timer and the task are cancelled and nulled, so a later startTimer
                // builds new ones.
                retryTimerTask.cancel();
                retryTimerTask = null;
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.i(TAG, "-- onLocationChanged amapLocation:" + amapLocation);
        // Fixes arriving after deactivate has cleared the listener are dropped.
        if (locationListener != null && amapLocation != null) {
            int errorCode = amapLocation.getErrorCode();
            Log.i(TAG, "getErrorCode:" + errorCode);
            if (amapLocation.getErrorCode() == 0) {
                // Forwarding the fix lets the map draw the user's position. The coordinates are
                // also kept for the same-location test in onCameraChangeFinish.
                locationListener.onLocationChanged(amapLocation);
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                Bundle locBundle = amapLocation.getExtras();
                // Description, text coordinates and city are updated only when the fix carries
                // extras. Otherwise the previous values remain.
                if (locBundle != null) {
                    description = locBundle.getString("desc");
                    latitudeText = latitude.toString();
                    longitudeText = longitude.toString();
                    city = amapLocation.getCity();
                    Log.i(TAG, "locBundle:" + locBundle.toString());
                }
            } else if (errorCode == 4) {
                status = "error";
                scheduleRetry(STATUS_NONE);
            } else if (errorCode == 10 || errorCode == 9) {
                status = "fail";
                scheduleRetry(STATUS_PENDING);
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " +
                        amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                status = errText;
                scheduleRetry(STATUS_FAILED);
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        Log.i(TAG, "-- onMultiWindowModeChanged  ");
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (isInMultiWindowMode) {
            Toast.makeText(OPAMapLocationActivity.this, "aa", Toast.LENGTH_LONG).show();
            // Closing is posted with a 1 ms delay instead of called directly inside the
            // mode-change callback.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "-- onOptionsItemSelected  ");
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Item id 0 is consumed without action; unknown ids return false so other handlers can
            // take them.
            case 0:
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "-- onPause  ");
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if (aMap != null) {
            // Camera events are ignored while paused; onResume attaches the listener again.
            aMap.setOnCameraChangeListener(null);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.i(TAG, "-- onPrepareOptionsMenu  ");
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Reverse GeoCode callback
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        Log.i(TAG, "-- onRegeocodeSearched  ");
        // The listener is attached again here, so camera moves keep starting lookups after each
        // result.
        if (aMap != null) {
            aMap.setOnCameraChangeListener(this);
        }
        // This local variable hides the String field of the same name; this.status is the field.
        int status = -1;
        Log.i(TAG, "-- onRegeocodeSearched resultCode:" + rCode);
        if (rCode == GEOCODE_SUCCESS_CODE) {
            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
            if (regeocodeAddress != null) {
                formattedAddress = regeocodeAddress.getFormatAddress();
            } else {
                // A successful code without an address falls back to the coordinates, for example
                // "[位置]：" followed by the point's text.
                this.status = null;
                formattedAddress = "[位置]：" + lastLatLonPoint.toString();
            }
        } else if (rCode == ERROR_CODE_1802 || rCode == ERROR_CODE_1804 || rCode == ERROR_CODE_1806) {
            this.status = "fail";
            status = STATUS_NONE;
        } else {
            this.status = "fail";
            status = STATUS_FAILED;
        }
        // Called on every outcome, including a successful lookup, so each result counts toward the
        // tracker.
        scheduleRetry(status);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "-- onRequestPermissionsResult ");
        if (requestCode == LOCATION_MODE_FLAG) {
            // Only fine location was requested, but all four permissions must be held. If any one
            // is missing the user sees a dialog, and both of its buttons close this screen.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)) {
                permissionDialog = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.dialog_necessary_permissions))
                        .setCancelable(false)
                        .setPositiveButton(R.string.dialog_go_to_settings,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                        .setNegativeButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .create();
                permissionDialog.show();
            } else {
                // Permissions are complete, so location starts now instead of waiting for the next
                // activate.
                startLocation();
            }
        }
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "-- onRestart ");
        super.onRestart();
        if (mapView != null) {
            // Hides the map for 100 ms after returning to the screen, then shows it again.
            mapView.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mapView.setVisibility(View.VISIBLE);
                }
            }, 100);
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "-- onResume ");
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if (aMap != null) {
            // Restores the listener removed in onPause.
            aMap.setOnCameraChangeListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        if (mapView != null) {
            // Both save overloads forward to the map view so it can restore in onCreate.
            mapView.onSaveInstanceState(savedInstanceState);
        }
    }

    // 触发重试，消息总以状态0发送
    private void scheduleRetry(int status) {
        if (retryTracker == null) {
            // One tracker is created lazily and then reused for every failure and lookup result.
            retryTracker = new RetryTracker();
        }
        requestRetry(retryTracker, STATUS_NONE);
    }

    private void requestRetry(RetryTracker tracker, int status) {
        // Increments the count on every call, including calls that do not send.
        tracker.setCount(++tracker.count);
        // Sends when it is the first call or when at least 2000 ms have passed since the last
        // recorded call. Calls at 0, 500 and 3000 ms give count 1 sent, count 2 skipped (only 500
        // ms), and count 3 sent (2500 ms).
        if (tracker.getCount() == 1 || System.currentTimeMillis() - tracker.timestamp >= 2000) {
            tracker.setTimestamp(System.currentTimeMillis());
            // From the tenth call on nothing is sent, though the count and timestamp still update.
            if (tracker.getCount() >= 10) {
                return;
            }
            Message msg = new Message();
            msg.arg1 = status;
            msg.obj = tracker;
            msg.what = 1;
            handler.sendMessage(msg);
        } else {
            // The timestamp also moves on skipped calls, so calls spaced under 2000 ms apart keep
            // skipping.
            tracker.setTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * 在地图上添加marker
     * Add marker on map
     */
    private void addMarker() {
        Log.i(TAG, "-- addMarker ");
        // Coordinates come from convertGpsToAmap, which always sets both before posting this
        // method.
        LatLng latlng = new LatLng(markerLatitude, markerLongitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latlng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.add_oneplus_marker));
        markerOptions.draggable(false);
        Marker mMarker = aMap.addMarker(markerOptions);
        // Camera events only start reverse lookups once the marker exists and geocodeSearch has
        // been built below.
        aMap.setOnCameraChangeListener(this);
        // Showing the info window calls getInfoWindow, which also creates amapHandler and
        // ringIcon.
        mMarker.showInfoWindow();
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    private int getAccentColor() {
        try {
            String currentAccentColor = Settings.System.getString(getContentResolver(), ACCENT_COLOR_KEY);
            Log.d(TAG, "currentAccentColor = " + currentAccentColor);
            // An empty setting gives TRANSPARENT, and so does a value parseColor rejects, through
            // the catch.
            return TextUtils.isEmpty(currentAccentColor) ? Color.TRANSPARENT
                    : Color.parseColor(currentAccentColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.TRANSPARENT;
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        if (aMap == null) {
            // The map object is fetched once and reused.
            aMap = mapView.getMap();
        }
        setupMap();

        WindowManager wm = this.getWindowManager();
        // Half the screen width and a quarter of its height, stored as a horizontal and vertical
        // map anchor point.
        mapCenterX = (wm.getDefaultDisplay().getWidth() / 2);
        mapCenterY = (wm.getDefaultDisplay().getHeight() / 4);// 获取屏幕的高度
    }

    /**
     * PlayToneController may call these from any thread, so every view change is posted to the
     * main handler.
     */
    FindEarphoneFragment.PlayToneCallback playToneCallback = new FindEarphoneFragment.PlayToneCallback() {
        @Override
        public void onConnecting() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "PlayingToneCallback onConnecting ");
                    // Hides the ring while connecting; the button stays disabled until a later
                    // callback.
                    setRingIconVisibility(false);
                }
            });
        }

        @Override
        public void onPlaying() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "PlayingToneCallback onPlaying ");
                    // Only here is isPlaying set to true, and only onStop and onFail set it back
                    // to false, so the button's toggle and the in-ear and disconnect stops follow
                    // these three callbacks.
                    isPlaying = true;
                    playButton.setText(R.string.stop_play_voice);
                    playButton.setClickable(true);
                    setRingIconVisibility(true);
                }
            });
        }

        @Override
        public void onCanNotPlay() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "PlayingToneCallback onCanNotPlay ");
                    // Restores the button but leaves isPlaying unchanged.
                    playButton.setText(R.string.play_voice);
                    playButton.setClickable(true);
                    setRingIconVisibility(false);
                    Toast.makeText(OPAMapLocationActivity.this,
                            getString(R.string.earphone_find_earphone_fail_play),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onStop(int stopReason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "PlayingToneCallback onStop ");
                    isPlaying = false;
                    playButton.setText(R.string.play_voice);
                    setRingIconVisibility(false);
                    playButton.setClickable(true);
                    Toast.makeText(OPAMapLocationActivity.this,
                            R.string.earphone_find_stop_voice,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onFail(int errorCode) {
            // The new Throwable records the stack trace of where the failure was reported.
            Log.e(TAG, "onFail failId = " + errorCode, new Throwable());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "PlayingToneCallback onFail ");
                    playButton.setClickable(true);
                    playButton.setText(R.string.play_voice);
                    setRingIconVisibility(false);
                    Toast.makeText(OPAMapLocationActivity.this,
                            getString(R.string.earphone_find_earphone_fail_play),
                            Toast.LENGTH_SHORT).show();
                    isPlaying = false;
                }
            });
        }
    };

    private InEarListener inEarListener = new InEarListener() {
        @Override
        public void onInEarChanged(String deviceAddr, List<InEarDetector> inEarDetectorList) {
            // When the earphone is detected in the ear while the tone plays, playback is stopped.
            // The onStop callback then resets the button.
            boolean isInEar = InEarDetector.isInEar(inEarDetectorList);
            boolean isPlayingTone = isPlaying;
            Log.d(TAG, "onInEarChanged  isInEar = " + isInEar
                    + ", play state is " + isPlayingTone);
            if (isInEar && isPlayingTone && playToneController != null) {
                playToneController.stop();
            }
        }
    };

    private void resetPlayButton() {
        // Declines the pending play request, then resets the button on the main thread because the
        // dialog callbacks that call this expect the button usable again.
        playToneController.confirmPlay(false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "DIALOG_PLAY_TONE_IN_EARS false");
                playButton.setText(R.string.play_voice);
                playButton.setClickable(true);
            }
        });
    }

    /**
     * 设置一些amap的属性
     */
    private void setupMap() {

        if (aMap != null) {
            // Setting the source before enabling the location layer matters because enabling it
            // calls activate on this activity.
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.setMapType(1);// 普通地图
            aMap.getUiSettings().setZoomControlsEnabled(false);//不显示缩放按钮
            // Starts at zoom level 18.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(18));//缩放级别到18级

            //自定义infowindow窗口
            aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                // One inflated view is kept and refilled each time, so every call returns the same
                // View instance.
                View infoWindow = null;

                //1.设置自定义infowindow窗口样式
                @Override
                public View getInfoWindow(Marker marker) {
                    if (infoWindow == null) {
                        infoWindow = LayoutInflater.from(OPAMapLocationActivity.this).inflate(
                                R.layout.custom_info_window, null);
                    }
                    //2.自定义窗口内容
                    //3.返回view对象，将自定义的窗口内容设置到了该view中
                    String address = null;
                    long lasttime = 0;
                    CharSequence time_string = null;
                    String macAddress = null;
                    // Without device info, address, time and mac stay null or zero, so the title
                    // keeps its layout text and the snippet is hidden.
                    if (equipmentInfo != null && equipmentInfo.getEquipmentInfo() != null) {
                        address = equipmentInfo.getEquipmentInfo().address;
                        lasttime = equipmentInfo.getEquipmentInfo().lastTime;
                        time_string = formatTimeAgo(lasttime);
                        macAddress = equipmentInfo.getMacAddress();
                    }
                    Log.i(TAG, "-- getInfoWindow address:" + address
                            + " lasttime = " + lasttime + " time string = " + time_string
                            + " macAddress = " + macAddress);
                    TextView title = ((TextView) infoWindow.findViewById(
                            androidx.media.R.id.title));
                    TextView snippet = ((TextView) infoWindow.findViewById(
                            R.id.snippet));

                    // Stored on the activity so the play callbacks can show or hide the ring on
                    // this info window.
                    ringIcon = infoWindow.findViewById(R.id.ring);
                    // Replaced on every refresh of the window; it is bound to the thread running
                    // this adapter.
                    amapHandler = new Handler();

                    ImageView badgeView = infoWindow.findViewById(R.id.badge);
                    // A default badge is set first; listed product ids replace it, and unknown or
                    // null ids keep the default.
                    badgeView.setBackground(OPAMapLocationActivity.this
                            .getDrawable(R.drawable.ic_oneplus_bud_100100));
                    if (!TextUtils.isEmpty(macAddress)) {
                        String productId = ProductUtils.getProductId(macAddress);
                        Log.d(TAG, "productId = " + productId);
                        if (null != productId) {
                            switch (productId) {
                                case "100100":
                                    badgeView.setBackground(OPAMapLocationActivity.this
                                            .getDrawable(R.drawable.ic_oneplus_bud_100100));
                                    break;

                                case "100101":
                                    badgeView.setBackground(OPAMapLocationActivity.this
                                            .getDrawable(R.drawable.ic_oneplus_bud_100101));
                                    break;

                                case "100102":
                                    badgeView.setBackground(OPAMapLocationActivity.this
                                            .getDrawable(R.drawable.ic_oneplus_bud_100102));
                                    break;

                                case "100200":
                                    badgeView.setBackground(OPAMapLocationActivity.this
                                            .getDrawable(R.drawable.ic_oneplus_buds_100200));
                                    break;

                                case "100201":
                                    badgeView.setBackground(OPAMapLocationActivity.this
                                            .getDrawable(R.drawable.ic_oneplus_buds_100201));
                                    break;

                                case "100202":
                                    badgeView.setBackground(OPAMapLocationActivity.this
                                            .getDrawable(R.drawable.ic_oneplus_buds_100202));
                                    break;
                            }

                        }
                    }

                    if (address != null) {
                        int index = address.indexOf(",");
                        // Shows only the text before the first comma, for example "Main St, City"
                        // becomes "Main St". A comma at index 0 leaves the full address.
                        if (index > 0) {
                            title.setText(address.substring(0, index));
                        } else {
                            title.setText(address);
                        }
                    }
                    // formatTimeAgo returns null for times under a minute old or unknown, and then
                    // the snippet is hidden.
                    if (time_string != null) {
                        snippet.setVisibility(View.VISIBLE);
                        snippet.setText(time_string);
                    } else {
                        snippet.setVisibility(View.GONE);
                    }
                    return infoWindow;
                }

                //4.自定义内容区域不需要设置自定义infowindow则返回null即可，代表默认
                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }

            });
        }
    }

    /**
     * 初始化定位
     */
    private void startLocation() {
        Log.i(TAG, "-- startLocation mAMapLocationClient = " + mAMapLocationClient);

        // Creates, configures and starts a client only when none exists, so repeated activate or
        // permission results do not start a second client.
        if (mAMapLocationClient == null) {
            mAMapLocationClient = new AMapLocationClient(this);
            // 初始化定位参数
            mAMapLocationClientOption = new AMapLocationClientOption();
            // 设置定位监听
            mAMapLocationClient.setLocationListener(this);
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mAMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mAMapLocationClient.setLocationOption(mAMapLocationClientOption);
            // 启动定位
            mAMapLocationClient.startLocation();
        }
    }

    @Override
    public void onConnectionStateChanged(String address, int status) {
        // Stops the tone when the connection drops during playback. The address is not compared,
        // so any reported disconnect counts.
        if (status == BluetoothProfile.STATE_DISCONNECTED
                && isPlaying && playToneController != null) {
            playToneController.stop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "-- onSaveInstanceState  ");
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDeviceChanged(com.android.settingslib.bluetooth.d_2 device, int descriptor) {
        //DO nothing
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDeviceStatusChanged(String device, int descriptor) {
        //do nothing
    }

    public void showConfirmDialog(int type) {
        // A dialog already on screen blocks a second one. A stale, hidden one is dismissed and
        // replaced.
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                return;
            }
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        Log.d(TAG, "showConfirmDialog " + type);
        // Types 1, 2 and 3 build a dialog; any other type leaves confirmDialog null and nothing is
        // shown.
        switch (type) {
            case 3:
                confirmDialog = new AlertDialog.Builder(this,
                        com.airbnb.lottie.R.style.Theme_AppCompat_DayNight_Dialog)
                        .setTitle(com.ixlalor.btsdk.R.string.app_name)
                        .setPositiveButton(com.ixlalor.btsdk.R.string.app_name,
                                (dialog, which) -> {
                                })
                        .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                                {
                                }
                        )
                        .setOnCancelListener(dialog -> {
                        })
                        .setOnDismissListener(dialog -> confirmDialog = null)
                        .create();
                break;
            case 1:
                confirmDialog = new AlertDialog.Builder(this,
                        com.airbnb.lottie.R.style.Theme_AppCompat_DayNight_Dialog)
                        .setTitle(com.ixlalor.btsdk.R.string.app_name)
                        .setPositiveButton(com.ixlalor.btsdk.R.string.app_name,
                                (dialog, which) -> {
                                })
                        .setOnDismissListener(dialog -> confirmDialog = null)
                        .create();
                break;
            case 2:
                // The play-confirmation dialog: the positive button confirms playback, while the
                // negative button and a back press both reset the play button.
                confirmDialog = new AlertDialog.Builder(this,
                        com.airbnb.lottie.R.style.Theme_AppCompat_DayNight_Dialog)
                        .setTitle(R.string.earphone_find_dialog_title)
                        .setMessage(R.string.earphone_find_dialog_message)
                        .setPositiveButton(R.string.play_voice, (dialog, which) ->
                                playToneController.confirmPlay(true)
                        )
                        .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                                resetPlayButton())
                        .setOnCancelListener(dialog -> {
                            resetPlayButton();
                        })
                        .setOnDismissListener(dialog -> confirmDialog = null)
                        .create();
                break;

        }
        if (confirmDialog != null) {
            // Touching outside does not close the dialog; a user must pick a button or press back.
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        }
    }

    private boolean isSameLocation(String location1, String location2) {
        // Compares coordinate text loosely. When lengths differ, the longer must start with the
        // shorter minus its last two characters: "22.54321" against "22.543210" compares with
        // "22.543" and matches. Equal lengths require exact equality. The shorter string needs at
        // least two characters, and empty or null input returns false.
        if (!TextUtils.isEmpty(location1) && !TextUtils.isEmpty(location2)) {
            if (location1.length() > location2.length()) {
                return location1.startsWith(location2.substring(0, location2.length() - 2));
            } else if (location1.length() < location2.length()) {
                return location2.startsWith(location1.substring(0, location1.length() - 2));
            } else {
                return location2.equals(location1);
            }
        } else {
            return false;
        }
    }

    private CharSequence formatTimeAgo(long lastTime) {
        // The explicit zero check matters because now minus 0 is huge and would otherwise produce
        // a relative date. Times in the future give a negative difference and also return null.
        if (System.currentTimeMillis() - lastTime < 60000 || lastTime == 0) {
            return null;
        }
        // Minute resolution, abbreviated, for example a time 5 minutes old becomes a short "5 min.
        // ago" style string.
        return DateUtils.getRelativeTimeSpanString(lastTime,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE);
    }

    /**
     * Written on the conversion thread and read in addMarker after the main-thread post.
     */
    private Double markerLatitude;
    private Double markerLongitude;

    // 通过高德接口把GPS坐标转换为高德坐标，然后添加marker
    private void convertGpsToAmap(double lat, double lon) {
        try {
            // The service takes longitude first, then latitude.
            String url = "https://restapi.amap.com/v3/assistant/coordinate/convert?locations="
                    + lon + "," + lat
                    + "&coordsys=gps&output=json&key=YOUR_AMAP_KEY";
            HttpURLConnection httpConnection = (HttpURLConnection) new URL(url).openConnection();
            httpConnection.connect();
            InputStream in = httpConnection.getInputStream();
            byte[] mTempByte = new byte[1024];
            StringBuilder sb = new StringBuilder();
            int mTempLength = 0;
            // Reads the response in 1024-byte chunks until read returns no more data.
            while ((mTempLength = in.read(mTempByte)) > 0) {
                sb.append(new String(mTempByte, 0, mTempLength));
            }
            in.close();
            httpConnection.disconnect();
            Log.d(TAG, "modifyGpsToAmapCoordinate sb.toString() = " + sb.toString());
            JSONObject jsonObject = new JSONObject(sb.toString());
            // The reply's "locations" value also has longitude first, so index 1 is latitude and
            // index 0 is longitude.
            String location = jsonObject.getString("locations");
            Log.d(TAG, "modifyGpsToAmapCoordinate location = " + location);
            String[] split = location.split(",");
            markerLatitude = Double.parseDouble(split[1]);
            markerLongitude = Double.parseDouble(split[0]);
            // This runs on the conversion thread, so the map is changed on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addMarker();
                }
            });
        } catch (Exception e) {
            // Any network, parse or index failure ends here, and then no marker is added.
            Log.d(TAG, "modifyGpsToAmapCoordinate e = " + e);
        }
    }

    private void setRingIconVisibility(boolean visibility) {
        Log.d(TAG, "setRingIconVisibility visible = " + visibility);
        // Before the info window has been built there is no handler, so the call is a logged
        // no-op.
        if (amapHandler == null) {
            Log.d(TAG, "mAmapHandler is null ");
            return;
        }
        amapHandler.post(new Runnable() {
            @Override
            public void run() {
                // The ring view is also checked at run time, since it is assigned only inside
                // getInfoWindow.
                if (ringIcon == null) {
                    Log.d(TAG, "ringIcon is null ");
                    return;
                }
                if (visibility) {
                    ringIcon.setVisibility(View.VISIBLE);
                } else {
                    ringIcon.setVisibility(View.GONE);
                }
            }
        });
    }
}
