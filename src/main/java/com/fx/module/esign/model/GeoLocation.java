/*
 * Geolocation details (IP, country, region, city, lat/long) as strings, converted to and from a
 * flat JSON object.
 */
package com.fx.module.esign.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoLocation {
    public String ip;
    public String country;
    public String region;
    public String city;
    public String latlong;

    public GeoLocation() {
    }

    /**
     * Returns null if building fails. A null field is left out of the output, because org.json's
     * put with a null value removes the key.
     */
    public String toJson() {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("ip", ip);
            jsonObject.put("country", country);
            jsonObject.put("region", region);
            jsonObject.put("city", city);
            jsonObject.put("latlong", latlong);

            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * getString throws on the first missing key and the exception is swallowed, so fields after it
     * stay null; for example, JSON without "region" leaves region, city and latlong null while ip
     * and country are set.
     */
    public GeoLocation(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            ip = jsonObject.getString("ip");
            country = jsonObject.getString("country");
            region = jsonObject.getString("region");
            city = jsonObject.getString("city");
            latlong = jsonObject.getString("latlong");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
