/*
 * Reports a location fix to a remote location-recording service through NetRequest, either as a
 * user position or attached to an order. For user fixes, the last reported position and time kept
 * in Hawk are used to hold back repeat reports. When the server answers with success "true", that
 * fix and the current time replace the saved ones.
 */
package com.jalvano.chebaoapp.activity.common;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.model.GeoUserData;
import com.jalvano.chebaoapp.net.DefaultErrorListener;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.CalculateDistanceUtil;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;

public class GeoLocationManager {
    public static void sendGeoInfo(Context context, String type, String detailInfo, double geoLat, double geoLng) {
        String device_id = ApkInformation.getDeviceModel(context);
        String body = "";
        boolean needRequest = true;
        // Only fixes with both coordinates strictly positive are handled; a zero or negative
        // latitude or longitude sends nothing.
        if (geoLat > 0 && geoLng > 0) {
            if (type.equals("user")) {
                Gson gson = new Gson();
                double lng = Hawk.get("longitude", 0.0);
                double lat = Hawk.get("latitude", 0.0);
                long geo_time = Hawk.get("geo_time", 0L);

                // Skip reporting when still within 50 m of the last saved position and less than a day has passed
                boolean needGeo = true;
                // The Hawk defaults are zero, so a missing saved value counts as no earlier report
                // and the fix is sent.
                if (lng != 0 && lat != 0 && geo_time != 0) {
                     double newDistance = CalculateDistanceUtil.GetDistance(lat, lng, geoLat, geoLng);
                     long nowTime = (System.currentTimeMillis() - geo_time);
                    // The time limit is 86,400,000 ms, one day; a report is skipped only when both
                    // the distance and the elapsed time are under their limits.
                    if (newDistance < 50 && nowTime < 60 * 60 * 24 * 1000) {
                        needGeo = false;
                    } else {
                        needGeo = true;
                    }
                }
                if (needGeo) {
                    GeoUserData geoUserData = new GeoUserData();
                    geoUserData.type = "2";
                    geoUserData.action_type = 0;
                    geoUserData.location_lng = String.valueOf(geoLng);
                    geoUserData.location_lat = String.valueOf(geoLat);
                    geoUserData.location_from = "2";
                    geoUserData.device_id = device_id;
                    body = gson.toJson(geoUserData);
                } else {
                    needRequest = false;
                }
            } else if (type.equals("order")) {
                // detailInfo goes right after the opening brace, so it must be JSON members ending
                // in a comma, e.g. "order_id":5, gives {"order_id":5,"location_lat":...}.
                body = "{"+detailInfo+"\"location_lat\":" + String.valueOf(geoLat) + ",\"location_lng\":" + String
                        .valueOf(geoLng) + ",\"device_id\":\"" + device_id + "\",\"location_from\":2}";
            }
            if (needRequest) {
                NetRequest.loadRecordLocation("https://api.autoservice.example/v1/geographic-statistics/record-location-data",
                        body, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // 有数据返回
                        final JSONObject result;
                        try {
                            result = new JSONObject(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // optString gives an empty string for a missing field, which is treated
                        // the same as a failure.
                        String success = result.optString("success");
                        if (success.equals("true")) {
                            long current_time = System.currentTimeMillis();
                            // Saved for order fixes too, so a successful order report also resets
                            // the reference used to hold back user reports.
                            Hawk.put("latitude", geoLat);
                            Hawk.put("longitude", geoLng);
                            Hawk.put("geo_time", current_time);
                        }
                    }

                }, new DefaultErrorListener(context) {
                });
            }

        }
    }
}
