/*
 * Holds one device fix, copied from an Android Location at construction, and the place names a
 * geocoder Address gives for it. setAddress turns the address into a LocationResult of PlaceInfo
 * entries: country, one subdivision, city and district. Each entry has its name and an
 * accent-stripped ASCII form. The getters read through that result and return null, or 0 for ids,
 * until setAddress has run or when the address lacked that level. Coordinates, accuracy, provider
 * and time never change, while country code and places are replaced as a whole by each setAddress
 * call.
 */
package com.bytedance.bdlocation;

import android.location.Address;
import android.location.Location;

import com.bytedance.bdlocation.network.model.LocationResult;
import com.bytedance.bdlocation.network.model.PlaceInfo;

import java.text.Normalizer;

/** One fix (WGS-84, as the device gives it) and, where the geocoder knows them, its places. */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final String provider;
    private final long time;
    private String countryCode;
    private LocationResult locationResult;

    /**
     * The values are copied once, so later changes to the Location object do not reach this fix;
     * location must be non-null.
     */
    public BDLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        provider = location.getProvider();
        time = location.getTime();
    }

    /** Takes the places of the geocoder's address of this fix. */
    public void setAddress(Address address) {
        countryCode = address.getCountryCode();
        // The result is filled before it is assigned, so the previous places stay in place until
        // the new ones are complete.
        LocationResult result = new LocationResult();
        result.country = place(address.getCountryName());
        // The admin area becomes a one-element subdivisions array, or null when the address has
        // none; subdivision() reads only element 0.
        result.subdivisions = address.getAdminArea() == null ? null : new PlaceInfo[]{place(address.getAdminArea())};
        result.city = place(address.getLocality());
        result.district = place(address.getSubLocality());
        locationResult = result;
    }

    private static PlaceInfo place(String name) {
        if (name == null) {
            return null;
        }
        PlaceInfo place = new PlaceInfo();
        place.name = name;
        // NFD splits an accented letter into a base letter plus a combining mark, and the regex
        // drops the marks, so "São Paulo" becomes "Sao Paulo". Names such as "東京" have no ASCII
        // base, keep non-ASCII characters, fail the check below and get a null asciName.
        String ascii = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        place.asciName = ascii.matches("\\p{ASCII}*") ? ascii : null;
        return place;
    }

    private PlaceInfo subdivision() {
        PlaceInfo[] subdivisions = locationResult == null ? null : locationResult.subdivisions;
        // Covers both an unset result and an empty array.
        return subdivisions == null || subdivisions.length == 0 ? null : subdivisions[0];
    }

    private static String name(PlaceInfo place) {
        return place == null ? null : place.name;
    }

    private static String asciName(PlaceInfo place) {
        return place == null ? null : place.asciName;
    }

    private static long id(PlaceInfo place) {
        return place == null ? 0 : place.geoNameID;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getProvider() {
        return provider;
    }

    public long getTime() {
        return time;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public LocationResult getLocationResult() {
        return locationResult;
    }

    public String getCountry() {
        return locationResult == null ? null : name(locationResult.country);
    }

    public String getAdministrativeArea() {
        return name(subdivision());
    }

    public String getCity() {
        return locationResult == null ? null : name(locationResult.city);
    }

    public String getDistrict() {
        return locationResult == null ? null : name(locationResult.district);
    }

    /** The geocoder names no disputed areas. */
    public boolean getIsDisputed() {
        return false;
    }

    public String getCountryAsciName() {
        return locationResult == null ? null : asciName(locationResult.country);
    }

    public String getSubdivisionAsciName() {
        return asciName(subdivision());
    }

    public String getCityAsciName() {
        return locationResult == null ? null : asciName(locationResult.city);
    }

    public String getDistrictAsciName() {
        return locationResult == null ? null : asciName(locationResult.district);
    }

    public long getCountryId() {
        return locationResult == null ? 0 : id(locationResult.country);
    }

    public long getSubdivisionId() {
        return id(subdivision());
    }

    public long getCityId() {
        return locationResult == null ? 0 : id(locationResult.city);
    }

    public long getDistrictId() {
        return locationResult == null ? 0 : id(locationResult.district);
    }

    @Override
    public String toString() {
        // Absent places print as "null", for example ".../null/null}" before setAddress has run.
        return "BDLocation{" + latitude + "," + longitude + " " + provider + " acc=" + accuracy + " t=" + time
                + " " + getCountry() + "/" + getAdministrativeArea() + "/" + getCity() + "}";
    }
}
