/*
 * Turns a device location into a service city for the app's pages and reports it through
 * CityIdModuleCallback. onLocation or startServiveLocation wires location callbacks whose success
 * sends the coordinates to requestCityId, and whose failure, like a failed server reply, ends in
 * onLocationFail. A successful reply goes either to the service-selection branch or to the page
 * branch keyed on AreaDataManager.currentPage, which compares it with the city cached in Hawk
 * under city_id, city_name and is_open. It may keep the cached city and offer a
 * ChangeCityDialogFragment. Every branch first writes its results into instance fields, then
 * onComplete reads them, so those fields are the state shared between steps. sendNotification
 * broadcasts a page refresh on some paths.
 */
package com.jalvano.chebaoapp.business.regionalization;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.activity.homepage.ChangeCityDialogFragment;
import com.jalvano.chebaoapp.business.amap.AmapLocationModule;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.net.NetRequest;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 获取cityid模块
 */

public class CityIdModule {
    private static final String TAG = CityIdModule.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; each changeWebCityID call replaces it with a new
     * WebView.
     */
    private static WebView webView;
    /**
     * When null, onComplete delivers nothing, but the cache writes, status codes and broadcasts on
     * the same paths still happen.
     */
    public CityIdModuleCallback callback;
    private Context context;
    /**
     * Replaced by each onLocation or startServiveLocation call. The fail callback in onLocation
     * reads this field when it runs, so it acts on whichever module was assigned last.
     */
    private AmapLocationModule locationModule;
    // 订阅页 度假页value
    private String cityidForCall, citynameForCall, messageForCall;
    private boolean isopenForCall;
    private String cityId = "";
    private FragmentManager fragmentManager;

    // 服务选择
    private String serviceLocationName, hintMsg, btnTitle;
    private boolean serviceIsOpen, isShowHint, locationIsSuccess;

    /**
     * Results for pages 2 and 3. Until a branch sets them, onAllServicePage receives empty strings
     * and false.
     */
    private String allServiceCityName = "";
    private String allServiceHintMsg = "";
    private boolean allServiceCityIsOpen = false;
    private boolean allServiceLocationSuccess = false;
    private String allServiceStatusMsg = "";

    // 是否为服务选择页定位
    public boolean isFromServiceLocation = false;

    /**
     * Only stores the context. A location result can reach this object only after onLocation or
     * startServiveLocation has created a module and registered callbacks on it.
     */
    public CityIdModule(Context context) {
        this.context = context;
    }

    /**
     * Sets up page location and keeps the FragmentManager that popSwitchCity needs. Success goes
     * to requestCityId. On failure with the fine-location permission held, the module's
     * alternative location is tried, and only its failure reaches onLocationFail. Without the
     * permission, the failure goes to onLocationFail directly.
     */
    public void onLocation(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        isFromServiceLocation = false;
        locationModule = new AmapLocationModule(context);
        locationModule.callback = new AmapLocationModule.AmapLocationModuleCallback() {
            @Override
            public void onRequestLocationSuccess(double latitude, double longitude) {
                Log.d("获取位置成功", "yes");
                onLocationSuccess(latitude, longitude);
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onRequestLocationFail() {
                Log.d("获取位置失败 onRequestLocationFail ", "no");
                // The alternative lookup is attempted only when the permission is already granted.
                if (EasyPermissions.hasPermissions(context, Manifest.permission.
                        ACCESS_FINE_LOCATION)) {
                    locationModule.alternativeLocation();
                } else {
                    onLocationFail();
                }
            }
        };

        locationModule.setAlternativeLocationCallBack(new AmapLocationModule.AlternativeLocationCallBack() {
            @SuppressLint("LongLogTag")
            @Override
            public void AlternativeLocationFial() {
                Log.d("获取位置失败 AlternativeLocationFial ", "no");
                onLocationFail();
            }
        });
    }

    //启动服务选择页的定位
    public void startServiveLocation() {
        // Unlike onLocation, there is no permission check or alternative fallback, and
        // fragmentManager is left unchanged. Failure goes straight to the service failure state.
        locationModule = new AmapLocationModule(context);

        // Set before any callback can fire, so requestCityId results are routed to
        // onFromServiceLocation.
        isFromServiceLocation = true;

        locationModule.callback = new AmapLocationModule.AmapLocationModuleCallback() {
            @Override
            public void onRequestLocationSuccess(double latitude, double longitude) {
                onServierLocationSuccess(latitude, longitude);
            }

            @Override
            public void onRequestLocationFail() {
                onServierLocationFail();
            }
        };
    }

    //交互服务选择页定位方法
    private void onServierLocationFail() {
        // Marks the service location as failed: no open city, a hint is shown and the button
        // offers to enable location. Nothing is cached or broadcast.
        serviceLocationName = "定位失败";
        btnTitle = "开启定位";
        serviceIsOpen = false;
        locationIsSuccess = false;
        hintMsg = "无法获取位置信息，请开启定位/试试手动切换";
        isShowHint = true;
        onComplete();
    }

    /**
     * Uses the same server lookup as page location; isFromServiceLocation decides where the answer
     * goes.
     */
    private void onServierLocationSuccess(double latitude, double longitude) {
        requestCityId(latitude, longitude);
    }


    private void onLocationSuccess(double latitude, double longitude) {
        // 网络获取城市信息
        requestCityId(latitude, longitude);

    }

    /**
     * A reply without success "true", a JSON error and a network error all end here. They are
     * handled like a location failure, so a cached city can still be restored.
     */
    private void onGetCityDataFromServerFail() {
        onLocationFail();
    }

    private void onGetCityDataFromServerSuccess(String cityName, String cityId, String isOpen) {
        //服务地点定位方法
        if (isFromServiceLocation) {
            onFromServiceLocation(cityName, cityId, isOpen);
        } else {
            onFromHomePageAndShoppingCar(cityName, cityId, isOpen);
        }
    }

    /**
     * Both branches mark the location as found and set the button to relocate; only openness and
     * the hint differ. On the open path hintMsg keeps its previous value, and only isShowHint is
     * cleared.
     */
    private void onFromServiceLocation(String cityName, String cityId, String isOpen) {
        if (isCityOpen(isOpen)) {
            serviceLocationName = cityName;
            btnTitle = "重新定位";
            serviceIsOpen = true;
            locationIsSuccess = true;
            isShowHint = false;
            onComplete();

        } else {
            serviceLocationName = cityName;
            btnTitle = "重新定位";
            serviceIsOpen = false;
            locationIsSuccess = true;
            isShowHint = true;
            hintMsg = "当前位置不在服务范围内，试试手动切换/重新定位";
            onComplete();
        }
    }

    //首页和购物车的处理方法
    private void onFromHomePageAndShoppingCar(String cityName, String cityId, String isOpen) {
        // 本地有数据则比较本地数据
        boolean isNotCacheCity = !isCachedCity();

        // With no cached city name, the located city is accepted at once: the fields for the
        // current page are filled, a refresh is broadcast, the cache is saved and the status is
        // set to success. A cached city instead leads to a comparison that depends on whether the
        // located city is open.
        if (isNotCacheCity) {
            int currentPage = AreaDataManager.currentPage;
            //首页（0）和度假页（1）定位处理
            if (currentPage == 0 || currentPage == 1) {
                citynameForCall = cityName;
                cityidForCall = cityId;
                isopenForCall = isCityOpen(isOpen);
                if (!isopenForCall) {
                    // Only set for a closed city; for an open one messageForCall keeps whatever it
                    // held before (null at first).
                    messageForCall = "当前位置不在服务范围内，试试手动切换/重新定位";

                }
                sendNotification();
            } else if (currentPage == 2 || currentPage == 3) {
                // The open branch leaves allServiceHintMsg and allServiceStatusMsg as they were.
                if (!isCityOpen(isOpen)) {
                    allServiceCityName = cityName;
                    allServiceLocationSuccess = true;
                    allServiceCityIsOpen = false;
                    allServiceStatusMsg = "无法完成操作";
                    allServiceHintMsg = "\"" + cityName + " \" 未开通集群车宝服务";
                } else {
                    allServiceCityName = cityName;
                    allServiceLocationSuccess = true;
                    allServiceCityIsOpen = true;
                }
                sendNotification();
            } else if (currentPage == 4) {
                // 订阅页需要的参数
                citynameForCall = cityName;
                cityidForCall = cityId;
                if (isCityOpen(isOpen)) {
                    isopenForCall = true;
                    // Page 4 clears the message explicitly, unlike pages 0 and 1 above.
                    messageForCall = "";
                } else {
                    messageForCall = "\"" + cityName + "\" 未开通集群车宝服务";
                    isopenForCall = false;
                }
                sendNotification();
            }
            // Saved whether or not the city is open, so the next result takes the cached path.
            saveLocationToCache(cityName, cityId, isOpen, context);
            // 定位成功， 刷新页面
            AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_SUCCESS);
            onComplete();
        } else {
            if (isCityOpen(isOpen)) {
                whenServerDataIsOpen(cityName, cityId, isOpen);
            } else {
                whenServerDataNotIsOpen(cityName, cityId, isOpen);
            }
        }
    }

    /**
     * Handles a located city that is not open, once a city is cached. On pages 0, 1 and 4 an open
     * cached city wins. For example, cached is_open "1" and server is_opened "0" keep the cached
     * city, with no cache write and no broadcast. Otherwise the closed located city replaces the
     * cache.
     */
    private void whenServerDataNotIsOpen(String cityName, String cityId, String isOpen) {
        String cacheCityName;
        String cacheCityId;
        boolean cacheCityIsOpen;
        int currentPage = AreaDataManager.currentPage;
        if (currentPage == 0 || currentPage == 1 || currentPage == 4) {
            cacheCityName = getCacheCityName();
            cacheCityId = getCacheCityId();
            cacheCityIsOpen = getCacheCityIsOpen();
            // Keeping an open cached city over a closed located one leaves the cache untouched.
            if (cacheCityIsOpen) {
                citynameForCall = cacheCityName;
                cityidForCall = cacheCityId;
                isopenForCall = cacheCityIsOpen;
                messageForCall = "";
                AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_SUCCESS);
                onComplete();
            } else {
                // Page 4 gets the "not opened" wording with the city name; pages 0 and 1 get the
                // generic out-of-range hint.
                if (currentPage == 4) {
                    citynameForCall = cityName;
                    cityidForCall = cityId;
                    isopenForCall = isCityOpen(isOpen);
                    messageForCall = "\"" + cityName + "\"" + "未开通集群车宝服务";
                    saveLocationToCache(cityName, cityId, isOpen, context);
                    sendNotification();
                    AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_SUCCESS);
                    onComplete();
                } else {
                    citynameForCall = cityName;
                    cityidForCall = cityId;
                    isopenForCall = isCityOpen(isOpen);
                    messageForCall = "当前位置不在服务范围内，试试手动切换/重新定位";

                    saveLocationToCache(cityName, cityId, isOpen, context);
                    sendNotification();

                    AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_SUCCESS);

                    onComplete();
                }
            }
        } else if (currentPage == 2 || currentPage == 3) {
            // Pages 2 and 3 always adopt the closed located city, whatever is cached.
            allServiceCityName = cityName;
            allServiceLocationSuccess = true;
            allServiceCityIsOpen = false;
            allServiceStatusMsg = "无法完成操作";
            allServiceHintMsg = "\"" + cityName + " \" 未开通集群车宝服务";
            saveLocationToCache(cityName, cityId, isOpen, context);
            AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_SUCCESS);

            // Here the callback runs before the broadcast, the reverse of the order in the
            // first-location path.
            onComplete();
            sendNotification();
        }
    }

    /**
     * Handles an open located city once a city is cached. If the cached city is a different, open
     * city, the cached one is delivered first and the user is offered a switch. Otherwise the
     * located city is adopted and saved without a broadcast.
     */
    private void whenServerDataIsOpen(String cityName, String cityId, String isOpen) {
        String cacheCityName;
        String cacheCityId;
        boolean cacheCityIsOpen;
        int currentPage = AreaDataManager.currentPage;
        // getCacheCityId never returns null (it defaults to "0"), so the test is "different id and
        // cached city open". For example, cached "10" open with located "20" shows the dialog,
        // while a cached "20" takes the else branch.
        if (getCacheCityId() != null && !getCacheCityId().equals(cityId) &&
                getCacheCityIsOpen()) {
            if (currentPage == 0 || currentPage == 1) {// 首页，度假页
                cacheCityName = getCacheCityName();
                cacheCityId = getCacheCityId();
                cacheCityIsOpen = getCacheCityIsOpen();
                citynameForCall = cacheCityName;
                cityidForCall = cacheCityId;
                isopenForCall = cacheCityIsOpen;
                // The cached city is reported and broadcast before the dialog appears, so it stays
                // in effect until the user confirms.
                onComplete();
                sendNotification();
                popSwitchCity(cityName, cityId, isOpen);
            } else if (currentPage == 2 || currentPage == 3) {// 汽车保养、配件
                // allServiceCityName is not touched here, so the name from earlier state is
                // reported.
                allServiceLocationSuccess = true;
                allServiceCityIsOpen = true;
                onComplete();
                sendNotification();
                popSwitchCity(cityName, cityId, isOpen);
            } else if (currentPage == 4) {// 集群车宝订阅
                cacheCityName = getCacheCityName();
                cacheCityId = getCacheCityId();
                cacheCityIsOpen = getCacheCityIsOpen();
                citynameForCall = cacheCityName;
                cityidForCall = cacheCityId;
                isopenForCall = cacheCityIsOpen;
                onComplete();
                sendNotification();
                popSwitchCity(cityName, cityId, isOpen);
            }
        } else {
            // Reached when the located id equals the cached one or the cached city is closed.
            if (currentPage == 0 || currentPage == 1 || currentPage == 4) {// 首页，度假页，订阅
                messageForCall = "";
                citynameForCall = cityName;
                cityidForCall = cityId;
                isopenForCall = isCityOpen(isOpen);
                saveLocationToCache(cityName, cityId, isOpen, context);
                AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_SUCCESS);
                onComplete();
            } else if (currentPage == 3 || currentPage == 2) {// 汽车保养、配件
                allServiceCityIsOpen = isCityOpen(isOpen);
                allServiceCityName = cityName;
                // Clears messages left over from an earlier closed-city result before they are
                // possibly set again below.
                allServiceStatusMsg = "";
                allServiceHintMsg = "";

                if (!isCityOpen(isOpen)) {
                    allServiceStatusMsg = "无法完成操作";
                    allServiceHintMsg = "\"" + cityName + "\" 未开通集群车宝服务";
                }

                allServiceLocationSuccess = true;
                saveLocationToCache(cityName, cityId, isOpen, context);
                AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_SUCCESS);
                onComplete();
            }
        }
    }

    private void popSwitchCity(final String cityName, final String cityId, final String isOpen) {
        // A static gate, cleared before the dialog is built, so it is shown at most once until the
        // flag is true again.
        if (AreaDataManager.IS_POPUP_WINDOW) {
            AreaDataManager.IS_POPUP_WINDOW = false;
            ChangeCityDialogFragment changeCityDialogFragment = new ChangeCityDialogFragment();
            // The dialog offers the newly located city, not the cached one.
            changeCityDialogFragment.changeCity = cityName;
            changeCityDialogFragment.callback = new ChangeCityDialogFragment.
                    ChangeCityDialogFragmentCallback() {

                // Confirming adopts the located city: the fields are set, the cache is
                // overwritten, the status is set to success, then the result is delivered and
                // broadcast.
                @Override
                public void onConfirm() {
                    // 刷新页面定位跳转.返回城市ID,是否开通等
                    int currentPage = AreaDataManager.currentPage;
                    // Pages 2 and 3 are handled alike here, as in onCancel.
                    if (currentPage == 0 || currentPage == 1 || currentPage == 4) {// 首页，度假页，订阅
                        citynameForCall = cityName;
                        cityidForCall = cityId;
                        isopenForCall = isCityOpen(isOpen);
                        messageForCall = "";
                        // On this path the cache is written only after the user confirms.
                        saveLocationToCache(cityName, cityId, isOpen, context);
                        AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_SUCCESS);
                        CityIdModule.this.onComplete();
                        sendNotification();
                    } else if (currentPage == 3 || currentPage == 2) {// 汽车保养
                        // onComplete runs once on this path, after the cache is saved.
                        allServiceCityName = cityName;
                        allServiceLocationSuccess = true;
                        allServiceCityIsOpen = true;
                        saveLocationToCache(cityName, cityId, isOpen, context);
                        AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_SUCCESS);
                        CityIdModule.this.onComplete();
                        sendNotification();
                    }

                }

                @Override
                public void onCancel() {
                    int currentPage = AreaDataManager.currentPage;
                    if (currentPage == 0 || currentPage == 1) {// 首页，度假页
                        // 恢复原数据
                        citynameForCall = getCacheCityName();
                        cityidForCall = getCacheCityId();
                        isopenForCall = getCacheCityIsOpen();
                        messageForCall = "";
                        AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_SUCCESS);
                        CityIdModule.this.onComplete();
                        sendNotification();
                    } else if (currentPage == 3 || currentPage == 2) {// 汽车保养
                        // Pages 2 and 3 keep the earlier allServiceCityName; only the flags are
                        // set again.
                        allServiceLocationSuccess = true;
                        allServiceCityIsOpen = true;
                        AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_SUCCESS);
                        CityIdModule.this.onComplete();
                        sendNotification();
                    }
                }
            };
            // Uses the FragmentManager stored by onLocation.
            changeCityDialogFragment.show(fragmentManager, "changecity");
        }
    }

    // 将数据打包回调到外部
    private void onComplete() {
        // Packs the field state into one of three callbacks. The service flag takes precedence
        // over the page.
        if (callback == null) {
            return;
        } else {
            //服务选择页不受区域文件区域标记的影响
            if (isFromServiceLocation) {
                this.callback.onSeviceLocation(locationIsSuccess, serviceLocationName, serviceIsOpen,
                        hintMsg, btnTitle, isShowHint);
            } else {
                // The fourth argument to onComplete is always true, so a failure on pages 0, 1 and
                // 4 shows only through the name, id "0" and message set in onLocationFail. Any
                // other page gets no callback.
                switch (AreaDataManager.currentPage) {
                    case 0: // 首页
                    case 1: // 度假页
                        this.callback.onComplete(citynameForCall, cityidForCall,
                                isopenForCall, true, messageForCall);
                        break;
                    case 2: // 汽车保养
                    case 3:// 商品分类
                        this.callback.onAllServicePage(allServiceLocationSuccess,
                                allServiceCityIsOpen,
                                allServiceCityName,
                                allServiceHintMsg,
                                allServiceStatusMsg);
                        break;
                    case 4: // 订阅
                        this.callback.onComplete(citynameForCall, cityidForCall,
                                isopenForCall, true, messageForCall);
                }
            }

        }
    }

    // 发送页面刷新广播
    private void sendNotification() {
        Intent intent = new Intent();
        // The intent has no extras; it only signals that pages should refresh.
        intent.setAction("tag_page_refresh");
        context.sendBroadcast(intent);
    }

    /**
     * Service location gets the service failure state. Pages first fall back to the cached city,
     * with status success. Only with no cached city are failure values and the failure status set
     * for the current page.
     */
    private void onLocationFail() {
        boolean isTureServier = isFromServiceLocation;
        if (isTureServier) {
            onServierLocationFail();
        } else {
            boolean isCachedCity = isCachedCity();
            if (isCachedCity) {
                // 恢复原缓存城市
                citynameForCall = getCacheCityName();
                cityidForCall = getCacheCityId();
                isopenForCall = getCacheCityIsOpen();

                // 如果是未开城，定位失败
                if (!getCacheCityIsOpen()) {
                    if (AreaDataManager.currentPage == 4) {
                        messageForCall = "因您未对集群车宝开启定位服务，无法自动确定服务城市";
                    } else {
                        messageForCall = "当前位置不在服务范围内，试试手动切换/重新定位";
                    }
                }
                AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_SUCCESS);
                onComplete();
                return;
            }
            // With no cached city, id "0" is pushed to the web page before the failure is
            // reported.
            changeWebCityID("0", "0", "", context);
            int currentPage = AreaDataManager.currentPage;
            if (currentPage == 0 || currentPage == 1) {// 首页
                citynameForCall = "定位失败";
                cityidForCall = "0";
                isopenForCall = false;
                messageForCall = "无法获取位置信息，请开启定位/试试手动切换";
                AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_FAIL);
            } else if (currentPage == 2 || currentPage == 3) {// 汽车保养
                allServiceLocationSuccess = false;
                allServiceHintMsg = "无法获取您的位置信息";
                allServiceStatusMsg = "定位失败";
                AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_FAIL);
            } else if (currentPage == 4) {// 集群车宝订阅
                citynameForCall = "定位失败";
                cityidForCall = "0";
                isopenForCall = false;
                messageForCall = "因您未对集群车宝开启定位服务，无法自动确定服务城市";
                AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_FAIL);
            }
            // Runs for any page; for pages outside 0–4 no field was set and the switch delivers
            // nothing.
            onComplete();
        }
    }

    /**
     * Public, so a caller with coordinates can skip location. The coordinates are sent as
     * String.valueOf text, for example 31.2 becomes "31.2". For a reply like
     * {"success":true,"data":{"city_id":..,"is_opened":..,"name":..}}, org.json getString turns a
     * boolean true into "true", so a JSON boolean or string both pass. A missing key throws
     * JSONException and ends in failure.
     */
    public void requestCityId(double latitude, double longitude) {
        NetRequest.doRequestCityId(String.valueOf(latitude), String.valueOf(longitude), new
                Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "onResponse: " + response.toString());
                        try {
                            JSONObject object;
                            object = new JSONObject(response);
                            boolean success = object.getString("success").equals("true");
                            if (success) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                String cityId = jsonObject.getString("city_id");
                                // getString also turns a numeric 1 into "1", which isCityOpen
                                // accepts.
                                String isOpen = jsonObject.getString("is_opened");
                                String name = jsonObject.getString("name");

                                onGetCityDataFromServerSuccess(name, cityId, isOpen);
                            } else {
                                onGetCityDataFromServerFail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onGetCityDataFromServerFail();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onGetCityDataFromServerFail();
                    }
                }
        );


    }

    private boolean isCityOpen(String isOpen) {
        // Only the exact text "1" counts as open; "0", null, "true" or "" are closed.
        return isOpen != null && isOpen.equals("1");
    }

    private String getCacheCityName() {
        // Returns null when nothing was saved; isCachedCity treats null and "" alike as no cache.
        String result = Hawk.get("city_name");
        return result;
    }

    private String getCacheCityId() {
        String result = Hawk.get("city_id");
        // Never returns null: a missing or empty id becomes "0".
        if (result == null || result.equals("")) {
            result = "0";
        }
        return result;
    }

    private boolean getCacheCityIsOpen() {
        // Missing, empty or any value other than "1" reads as not open.
        String result = Hawk.get("is_open");
        if (result == null) {
            result = "";
        }
        return result.equals("1");
    }

    // 保存地址到缓存
    public static void saveLocationToCache(String cityName, String cityId, String isOpen, Context
            context) {
        // Writes the three keys the getCacheCity methods read back. isCachedCity looks only at
        // city_name, so saving a null or empty name makes the next result take the uncached path
        // again.
        Hawk.put("city_id", cityId);
        Hawk.put("city_name", cityName);
        Hawk.put("is_open", isOpen);

    }

    private static void changeWebCityID(final String cityId, String isOpen, String cityName,
                                        Context context) {
        // Builds a fresh WebView with JavaScript, DOM storage, database and file access, and an
        // app cache in the app's cache directory. It loads a bundled asset page and exposes
        // AppClass to its scripts as "android".
        webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB app cache limit.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = context.getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webView.loadUrl("file:///android_asset/test.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished: ");
                // Runs once the page has loaded, so the script's function exists. For example,
                // cityId "0" produces "javascript:saveData('0')"; cityId is inserted between
                // single quotes as given.
                view.loadUrl("javascript:" + "saveData('" + cityId + "')");
            }
        });
        webView.addJavascriptInterface(new AppClass(context), "android");
    }

    private static String getHTML(String cityId, String isOpen, String cityName) {
        // Builds a JSON-like object literal. For example, cityId "5", isOpen "1" and cityName "X"
        // give name "X", city_id 5 and the open flag 1, followed by the current time in
        // milliseconds. The id and flag are inserted unquoted, so they become numbers in the
        // script.
        String currentArea = "{\"name\":\"" + cityName + "\",\"city_id\":" + cityId +
                ",\"is_oepned\":" + isOpen + ",\"time\":"
                + System.currentTimeMillis() + "}";
        String html = "<html><body></body>" + "<script type=text/javascript>" +
                "var storage=window" +
                ".localStorage;" +
                "storage.setItem(city_id," + cityId + "); " + "storage.setItem(currentArea," +
                currentArea + ");" +
                "</script></html>";
        return html;
    }

    private boolean isCachedCity() {
        String cacheCityName = getCacheCityName();
        // True only when city_name is cached as a non-null, non-empty string; the double negation
        // reduces to that.
        boolean isNotCacheCity = !(cacheCityName != null && !cacheCityName.equals(""));
        return !isNotCacheCity;
    }

    /**
     * One receiver for all three result shapes; onComplete picks which method to call from
     * isFromServiceLocation and the current page.
     */
    public interface CityIdModuleCallback {
        void onComplete(String cityNameForCall, String cityIdForCall, boolean isOpenForCall,
                        boolean isSuccessForCall, String messageForCall);

        void onAllServicePage(boolean isSuccessForCall, boolean isOpenForCall, String
                allServiceCityName
                , String
                                      allServiceHintMsg, String allServiceStatusMsg);

        // 选择服务地点用到的回调
        void onSeviceLocation(boolean isSuccessForCall, String cityName, boolean isOpen, String
                hintMsg, String
                                      btnTitle, boolean isShowHint);
    }
}
