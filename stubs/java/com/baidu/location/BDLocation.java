/*
 * Stand-in for the Baidu location SDK's BDLocation (a device service): one location fix, as
 * LocationClient builds it from system properties. Address parts the properties leave out are
 * null; getAddrStr falls back to province + city + district + street when no address is given.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String cityCode;
    private final String district;
    private final String street;
    private final String addrStr;

    /**
     * Package-private in this stub, so only LocationClient creates fixes; Baidu's BDLocation has a
     * public no-argument constructor and setters.
     */
    BDLocation(double latitude, double longitude, String province, String city, String cityCode,
               String district, String street, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.street = street;
        this.addrStr = addrStr != null ? addrStr : join(province, city, district, street);
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p != null) {
                sb.append(p);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }

    @Override
    public String toString() {
        return "BDLocation[" + latitude + "," + longitude + " " + addrStr + "]";
    }
}
