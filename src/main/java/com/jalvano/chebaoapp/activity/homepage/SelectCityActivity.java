/*
 * Shows the current city from the stored "city_name" and the open-service cities as a
 * single-choice grid loaded through SelectCityPresenter. The activity gives the presenter its own
 * viewModel and reads the city list from that object when success is reported. A missing list or a
 * failed request hides the grid and shows a retry text. Picking a city saves it, marks location as
 * succeeded and broadcasts a refresh. Every way out goes through close(), which sends the opener's
 * back broadcast.
 */
package com.jalvano.chebaoapp.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.business.regionalization.CityIdModule;
import com.jalvano.chebaoapp.datamodel.location.OpenServiceCityModel;
import com.jalvano.chebaoapp.interfaces.location.SelectCityInterface;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.presenter.location.SelectCityPresenter;
import com.jalvano.chebaoapp.viewModel.location.OpenServiceCityViewModel;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the service city by hand from the cities with open service. A picked city is
 * stored as the current one ("city_id", "city_name", "is_open") and every page is told to refresh
 * through "tag_page_refresh". Leaving the page, with or without a pick, sends the "back" broadcast
 * of the page that opened it (AreaDataManager.currentPage), which retries location when it still
 * has failed.
 */
public class SelectCityActivity extends BaseActivity implements SelectCityInterface, View.OnClickListener {

    /**
     * Shared with the presenter in onCreate; cityModel and selectItem are read from it here.
     */
    private OpenServiceCityViewModel viewModel = new OpenServiceCityViewModel();
    private SelectCityPresenter presenter;

    private TextView tvCurrentCity;
    private TextView tvLoadFail;
    private GridView gvCity;
    private List<String> cityNames = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);

        ((TextView) findViewById(R.id.top_title)).setText("选择城市");
        findViewById(R.id.back).setOnClickListener(this);
        tvCurrentCity = (TextView) findViewById(R.id.tv_current_city);
        tvLoadFail = (TextView) findViewById(R.id.tv_load_fail);
        tvLoadFail.setOnClickListener(this);
        gvCity = (GridView) findViewById(R.id.gv_city);

        String cityName = Hawk.get("city_name");
        // A missing or empty stored name is shown as a failed location.
        tvCurrentCity.setText(cityName == null || cityName.equals("") ? "定位失败" : cityName);

        adapter = new ArrayAdapter<String>(this, R.layout.item_select_city, R.id.tv_city_name, cityNames);
        gvCity.setAdapter(adapter);
        gvCity.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        gvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCitySelected(position);
            }
        });

        presenter = new SelectCityPresenter(this);
        // Assigned before the first request, so the presenter and this activity work on the same
        // viewModel object.
        presenter.viewModel = viewModel;
        presenter.attachView(this);
        presenter.requestOpenServiceCity();
    }

    @Override
    public void onRequestCityListSussecc() {
        // Cleared first so a retry or a second reply does not append the cities twice. A missing
        // list still goes to the failure view, with the grid hidden.
        cityNames.clear();
        if (viewModel.cityModel == null || viewModel.cityModel.data == null) {
            onRequestCityListFail();
            return;
        }
        int selected = -1;
        for (int i = 0; i < viewModel.cityModel.data.size(); i++) {
            OpenServiceCityModel.CityInfoModel city = viewModel.cityModel.data.get(i);
            cityNames.add(city.name);
            // The city flagged is_select is checked in the grid. If several are flagged the last
            // one wins, and if none is flagged nothing is checked.
            if (city.is_select) {
                selected = i;
            }
        }
        adapter.notifyDataSetChanged();
        if (selected >= 0) {
            gvCity.setItemChecked(selected, true);
        }
        tvLoadFail.setVisibility(View.GONE);
        gvCity.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestCityListFail() {
        gvCity.setVisibility(View.GONE);
        tvLoadFail.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the picked city (every listed city has open service), asks all pages to refresh and
     * closes.
     */
    private void onCitySelected(int position) {
        viewModel.setSelectCity(position);
        OpenServiceCityModel.CityInfoModel city = viewModel.selectItem;
        // If there is no city at that position, nothing is saved and the page stays open.
        if (city == null) {
            return;
        }
        // The "1" marks the saved city as having open service.
        CityIdModule.saveLocationToCache(city.name, city.city_id, "1", this);
        // Recorded before close() sends the back broadcast, so the status is already success by
        // the time that broadcast goes out.
        AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_SUCCESS);
        Intent intent = new Intent();
        intent.setAction("tag_page_refresh");
        sendBroadcast(intent);
        close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                close();
                break;
            // The failure text doubles as a retry button.
            case R.id.tv_load_fail:
                presenter.requestOpenServiceCity();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key also goes through close(), so the opener gets the back broadcast
        // just as with the top back button.
        close();
    }

    /**
     * Tells the page that opened this one that the user is back, then finishes.
     */
    private void close() {
        String action = null;
        // Openers other than these four pages get no broadcast. The action strings must stay
        // exactly as written for receivers registered for them to get them.
        switch (AreaDataManager.currentPage) {
            case AreaDataManager.FROM_HOME_PAGE:
                action = "selcetCity_back";
                break;
            case AreaDataManager.FORM_ALL_SERVICE_PAGE:
                action = "selcetCity_back_allService";
                break;
            case AreaDataManager.FROM_GOOGS_PAGE:
                action = "selcetCity_back_goods_list";
                break;
            case AreaDataManager.FROM_GOOGS_DETAIL:
                action = "select_city_back_goods_detail";
                break;
        }
        if (action != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            sendBroadcast(intent);
        }
        finish();
    }
}
