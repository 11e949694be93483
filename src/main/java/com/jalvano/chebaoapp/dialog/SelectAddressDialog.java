/*
 * Fetches the area tree once, when the sheet is created, with a GET to the server's "/areas" path
 * parsed as AreaType. On success the province list is replaced and all three lists are reset. A
 * province click stores the province, clears the city and refills the city column. A city click
 * either reports at once or fills the district column. selectedProvince and selectedCity are set
 * by clicks in that order, and each lower list is built from them. onStop cancels a request that
 * is still pending.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AreaType;
import com.jalvano.chebaoapp.model.CityModel;
import com.jalvano.chebaoapp.model.DistrictModel;
import com.jalvano.chebaoapp.model.Province;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.net.NetUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet for picking a province, then a city, then a district, side by side. The regions
 * are loaded from the server's area list when the sheet is created; picking a district (or a
 * city that has none) reports the choice to the {@link OnAddressCListener} and closes the sheet.
 */
public class SelectAddressDialog extends Dialog {

    private Context context;
    private ListView lv_province;
    private ListView lv_city;
    private ListView lv_district;
    /**
     * Filled only by a successful response. Row positions in lv_province index into this list, so
     * it changes only together with showProvinces.
     */
    private List<Province> provinces = new ArrayList<Province>();
    private Province selectedProvince;
    /**
     * Set by the city click. The district rows are built from its district list in order, so a
     * district row position indexes it directly.
     */
    private CityModel selectedCity;
    private OnAddressCListener addressListener;
    /**
     * Kept so onStop can cancel the load if the sheet closes before the areas arrive.
     */
    private Request mRequest;

    public SelectAddressDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    /** Told of the chosen region; district is null when the city has no districts. */
    public interface OnAddressCListener {
        void onClick(Province province, CityModel city, DistrictModel district);
    }

    public void setAddresskListener(OnAddressCListener listener) {
        this.addressListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_address);
        lv_province = (ListView) findViewById(R.id.lv_province);
        lv_city = (ListView) findViewById(R.id.lv_city);
        lv_district = (ListView) findViewById(R.id.lv_district);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_address_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedProvince = provinces.get(position);
                // Cleared so a city from the previous province can never be reported with the new
                // one.
                selectedCity = null;
                showCities();
            }
        });
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match because showCities added names in the order of
                // selectedProvince.city. When that list is null the city column is empty, so this
                // never runs.
                selectedCity = selectedProvince.city.get(position);
                // A null and an empty district list are treated the same: the choice is reported
                // with a null district.
                if (selectedCity.district == null || selectedCity.district.isEmpty()) {
                    choose(null);
                } else {
                    showDistricts();
                }
            }
        });
        lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(selectedCity.district.get(position));
            }
        });
        loadAreas();
    }

    /** Loads the province, city and district tree. */
    private void loadAreas() {
        mRequest = NetUtil.doGetRequest(CustomConfig.getServerip() + "/areas", null,
                NetRequest.getDefaultHeaderParams(), new Response.Listener<AreaType>() {
                    @Override
                    public void onResponse(AreaType areaType) {
                        // Success is the string "true". A missing data or province list counts as
                        // a failure, and the lists already shown are left as they were.
                        if ("true".equals(areaType.success) && areaType.data != null
                                && areaType.data.province != null) {
                            provinces.clear();
                            provinces.addAll(areaType.data.province);
                            showProvinces();
                        } else {
                            Toast.makeText(context, "地区加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, context.getResources().getString(R.string.request_error),
                                Toast.LENGTH_SHORT).show();
                    }
                }, AreaType.class);
    }

    private void showProvinces() {
        List<String> names = new ArrayList<String>();
        for (Province province : provinces) {
            names.add(province.name);
        }
        setNames(lv_province, names);
        // Empties the lower columns so no city or district from an earlier tree stays clickable.
        setNames(lv_city, new ArrayList<String>());
        setNames(lv_district, new ArrayList<String>());
    }

    private void showCities() {
        List<String> names = new ArrayList<String>();
        if (selectedProvince.city != null) {
            for (CityModel city : selectedProvince.city) {
                names.add(city.name);
            }
        }
        setNames(lv_city, names);
        // A new province invalidates any district column shown for the previous city.
        setNames(lv_district, new ArrayList<String>());
    }

    private void showDistricts() {
        List<String> names = new ArrayList<String>();
        for (DistrictModel district : selectedCity.district) {
            names.add(district.name);
        }
        setNames(lv_district, names);
    }

    private void setNames(ListView listView, List<String> names) {
        // A new adapter is set on every refill. The activated row layout lets the list mark the
        // tapped row.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1, names));
    }

    private void choose(DistrictModel district) {
        if (addressListener != null) {
            addressListener.onClick(selectedProvince, selectedCity, district);
        }
        // The sheet closes whether or not a listener was set.
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mRequest is null until loadAreas has run. Cancelling stops the listener from being
        // called after the sheet is gone.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }
}
