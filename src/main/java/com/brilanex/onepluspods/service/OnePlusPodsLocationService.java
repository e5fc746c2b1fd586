/*
 * IntentService that takes an earphone MAC address from an intent, gets a location fix,
 * reverse-geocodes it and hands the address with its coordinates to the shared LocationRecorder.
 * onHandleIntent stores the address, unsuspends the recorder and starts the LocationProvider; the
 * first update saves latitude and longitude, starts geocoding with this service as listener, and
 * stops the provider. The string address callback suspends the recorder, records the location when
 * a country is known and releases the static resolver, while onDestroy suspends the recorder and
 * stops the provider. mMacAddress, mLatitude and mLongitude are instance state that these
 * callbacks share.
 */
package com.brilanex.onepluspods.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.brilanex.onepluspods.CoreManager;
import com.brilanex.onepluspods.LocationRecorder;
import com.brilanex.onepluspods.location.AddressResolver;
import com.brilanex.onepluspods.location.LocationProvider;
import app.utils.IntentUtils;
import com.brilanex.onepluspods.utils.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OnePlusPodsLocationService extends IntentService implements AddressResolver.AddressListener {
    public static final boolean DEBUG = true;
    private static final String TAG = "OnePlusPodsLocationService";

    private static final long KEEP_ALIVE_TIME = 100L;

    private String mMacAddress;
    private LocationProvider mLocationProvider;
    private LocationUpdateHandler mListener = null;
    /**
     * Static, so the executor and its queue are built once per process and shared by later
     * instances of the service.
     */
    private static ThreadPoolExecutor sExecutor;
    private static LinkedBlockingQueue<Runnable> sQueue;
    private double mLongitude;
    private double mLatitude;
    private Context mContext;
    /**
     * Static resolver shared across instances; it is nulled after each string address result, so
     * the next fix builds a new one.
     */
    private static AddressResolver sGeocoder;
    private LocationRecorder mRecorder;

    public OnePlusPodsLocationService(){
        super("OnePlusPodsLocationService");
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * This Address variant only suspends the recorder; nothing is recorded and the resolver is
     * kept.
     */
    @Override
    public void onAddressAvailable(Address address) {
        Logger.log(TAG, "onAddressAvailable");
        if (mRecorder != null) {
            mRecorder.setSuspended(true);
        }
    }
    @Override
    public void onAddressAvailable(String countryName, String subAdminArea, String locality, String featureName) {
        Logger.log(TAG, "onAddressAvailable address, countryName, province, city");
        if (mRecorder != null) {
            mRecorder.setSuspended(true);
        }
        // The recorder is suspended before the record call; afterwards the resolver is released
        // and nulled so startGeocoding creates a fresh one next time.
        recordLocation(countryName, subAdminArea, locality, featureName);
        if (sGeocoder != null) {
            sGeocoder.release();
            sGeocoder = null;
        }
    }
    private static void startGeocoding(Context context, double[] latlon, AddressResolver.AddressListener listener) {
        // An existing resolver is reset and reused instead of being recreated.
        if (sGeocoder == null) {
            sGeocoder = new AddressResolver(context);
        } else {
            sGeocoder.reset();
        }
        if (sGeocoder != null) {
            sGeocoder.resolve(latlon, listener);
        }
    }
    private void recordLocation(String countryName, String subAdminArea, String locality, String featureName) {
        // A null, empty or blank country such as " " skips recording entirely.
        if (TextUtils.isEmpty(countryName) || TextUtils.isEmpty(countryName.trim())) {
            return;
        }
        if (mRecorder != null) {
            // Coordinates come from the latest onLocationUpdated, and the time is wall-clock
            // milliseconds.
            mRecorder.record(mContext, mMacAddress, mLatitude, mLongitude, countryName, subAdminArea, locality, featureName, currentTime());
        }
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG, "--onCreate--");
        // Only the first instance in a process builds the pool, with one core and one maximum
        // thread.
        if (sExecutor == null) {
            sQueue = new LinkedBlockingQueue<Runnable>();
            sExecutor = new ThreadPoolExecutor(1, 1, KEEP_ALIVE_TIME, TimeUnit.SECONDS, sQueue);
        }
        // The recorder comes from the CoreManager singleton and may be null, which every use here
        // checks.
        mRecorder = CoreManager.getInstance().getRecorder();

        mContext = this;
        mLocationProvider = new LocationProvider(mContext);
        // The provider reports fixes to the inner handler, which starts geocoding.
        mListener = new LocationUpdateHandler();
        mLocationProvider.setListener(mListener);
    }

    @Override
    public void onDestroy() {
        if (DEBUG) {
            Logger.log(TAG, "onDestroy");
        }
        // IntentService stops itself once no queued intents remain, so this runs after
        // onHandleIntent returns, whether or not a fix has arrived.
        if (mRecorder != null) {
            mRecorder.setSuspended(true);
        }
        if (mLocationProvider != null) {
            mLocationProvider.stop();
        }
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.log(TAG, "--onHandleIntent--");
        if (intent == null) {
            Logger.log(TAG, "onHandleIntent: could not handle null intent");
            return;
        }
        // Each handled intent unsuspends the recorder; the address callbacks and onDestroy suspend
        // it again.
        if (mRecorder != null) {
            mRecorder.setSuspended(false);
        }

        // Kept for recordLocation; a later intent overwrites it.
        mMacAddress = IntentUtils.getStringExtra(intent, "earphone_mac_address");

        if (mLocationProvider != null) {
            // Returns at once; the fix arrives later through LocationUpdateHandler.
            mLocationProvider.start();
        }
    }

    private class LocationUpdateHandler implements LocationProvider.LocationUpdateListener {

        @Override
        public void onLocationUpdated(Location location) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            Logger.log(TAG, "--onLocationUpdated--longitude latitude");
            // Index 0 holds latitude and index 1 longitude.
            final double[] latlon = new double[2];
            latlon[0] = mLatitude;
            latlon[1] = mLongitude;

            startGeocoding(mContext, latlon, OnePlusPodsLocationService.this);

            // Stopping on the first fix keeps one geocode request per start of the provider.
            if (mLocationProvider != null) {
                mLocationProvider.stop();
            }
        }
    }
}
