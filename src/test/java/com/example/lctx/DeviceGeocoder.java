/*
 * Stands in for the platform geocoder in tests that name it as a shadow, answering lookups only
 * from the addresses a test has registered. A test registers places through the static helper
 * before the app geocodes. Both lookups then filter that one shared list, which stays filled
 * across tests until a test clears it.
 */
package com.example.lctx;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The device's geocoder for the tests: knows the places a test gives it. */
@Implements(Geocoder.class)
public class DeviceGeocoder {
	/**
	 * Static, so places outlive a single test; a test that relies on an exact set clears the list
	 * first.
	 */
	static final List<Address> places = new ArrayList<>();

	static void place(String city, double latitude, double longitude) {
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		// Each call appends, so registering the same city twice makes both lookups return it
		// twice.
		places.add(address);
	}

	@Implementation
	protected static boolean isPresent() {
		// Reporting a geocoder as present lets the app take its geocoding path at all under
		// Robolectric.
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<>();
		for (Address a : places) {
			// A place matches when both coordinates lie within 0.2 degrees, e.g. a place at
			// 34.79,114.34 matches a fix at 34.79,114.34 but not one at 35.0; maxResults is not
			// applied.
			if (Math.abs(a.getLatitude() - latitude) < 0.2 && Math.abs(a.getLongitude() - longitude) < 0.2) {
				found.add(a);
			}
		}
		return found;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) {
		List<Address> found = new ArrayList<>();
		for (Address a : places) {
			// Locality must equal the name exactly, so a differently spelled or partial name finds
			// nothing.
			if (a.getLocality().equals(name)) {
				found.add(a);
			}
		}
		return found;
	}
}
