/*
 * A started, unbound service. It subscribes to GPS updates when created and unsubscribes when
 * destroyed. Each fix is written as latitude and longitude strings into EasySocialSites statics,
 * where the upload code reads them.
 */
package com.teldalia.EasySocialSites;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Listens to the GPS while it runs and keeps the last fix in EasySocialSites.strLat/strLon.
 */
public class GeoService extends Service implements LocationListener {
	private LocationManager mLocationManager;

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service only works when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Minimum time and distance of 0 deliver every fix the provider reports. This needs the
		// fine-location permission, which the tests grant before creating the service.
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	@Override
	public void onDestroy() {
		mLocationManager.removeUpdates(this);
		super.onDestroy();
	}

	public void onLocationChanged(Location location) {
		EasySocialSites.strLat = String.valueOf(location.getLatitude());
		EasySocialSites.strLon = String.valueOf(location.getLongitude());
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
