/*
 * Plain data holder for a resolved place: names in local and ASCII forms, geo name ids for each
 * administrative level, coordinates and a disputed-area flag; callers fill it through setters and
 * read back only the coordinates.
 */
package com.bytedance.ttgame.sdk.module.location.model;

/** A location as the game gets it; the field names are the keys of its JSON. */
public class Location {
    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String district;
    private String countryAsci;
    private String provinceAsci;
    private String cityAsci;
    private String districtAsci;
    /**
     * Set through setDisputed, which drops the "is" from the field name; it has no getter here.
     */
    private boolean isDisputed;
    /**
     * Latitude and longitude default to 0.0 when never set, so an unset Location reports the point
     * 0.0,0.0.
     */
    private double latitude;
    private double longitude;
    /**
     * The four geo name ids are longs that stay 0 until set.
     */
    private long countryGeoNameId;
    private long administrativeAreaGeoNameId;
    private long cityGeoNameId;
    private long districtGeoNameId;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setCountryAsci(String countryAsci) {
        this.countryAsci = countryAsci;
    }

    public void setProvinceAsci(String provinceAsci) {
        this.provinceAsci = provinceAsci;
    }

    public void setCityAsci(String cityAsci) {
        this.cityAsci = cityAsci;
    }

    public void setDistrictAsci(String districtAsci) {
        this.districtAsci = districtAsci;
    }

    public void setDisputed(boolean disputed) {
        isDisputed = disputed;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCountryGeoNameId(long countryGeoNameId) {
        this.countryGeoNameId = countryGeoNameId;
    }

    public void setAdministrativeAreaGeoNameId(long administrativeAreaGeoNameId) {
        this.administrativeAreaGeoNameId = administrativeAreaGeoNameId;
    }

    public void setCityGeoNameId(long cityGeoNameId) {
        this.cityGeoNameId = cityGeoNameId;
    }

    public void setDistrictGeoNameId(long districtGeoNameId) {
        this.districtGeoNameId = districtGeoNameId;
    }

    @Override
    public String toString() {
        // Prints the coordinates, then the four place names split by "/"; latitude 1.5, longitude
        // 2.5 with country A and the rest unset gives "Location{1.5,2.5 A/null/null/null}". Codes,
        // ASCII names, ids and the disputed flag are left out.
        return "Location{" + latitude + "," + longitude + " " + country + "/" + province + "/" + city + "/" + district + "}";
    }
}
