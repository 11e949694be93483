/*
 * Built by SelectCarBrandsActivity with a series id, a model type and a logo URL. It shows the
 * logo, uses the type as the title, and passes its empty year list, its adapter and its list view
 * to the activity's loadCarModelName, which fills them. A child click reads the CarModelsData from
 * the adapter, broadcasts it, then dismisses this dialog and finishes the activity. The year list
 * is state shared by the dialog, the adapter and the activity's loader.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.selectcar.SelectCarBrandsActivity;
import com.jalvano.chebaoapp.adapter.CarModelAdapter;
import com.jalvano.chebaoapp.model.CarModelsData;
import com.jalvano.chebaoapp.model.CarSerieYearsData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the models of one series and model type, grouped by year, loaded through the brand
 * screen. Picking a model sends the "carInfo" broadcast, the same one the model list screen
 * sends, then closes this dialog and the brand screen.
 */
public class SelectCarModelDialog extends Dialog {

    private SelectCarBrandsActivity activity;
    private String series_id;
    private String model_type;
    private String car_logo;
    /**
     * The same list object is given to the adapter and to loadCarModelName, so the loader's
     * additions show through the existing adapter. Replacing this list would break that link.
     */
    private List<CarSerieYearsData> mCarSerieYearsList = new ArrayList<CarSerieYearsData>();

    public SelectCarModelDialog(Context context, SelectCarBrandsActivity activity, String series_id,
                                String model_type, String car_logo) {
        super(context, R.style.skuDialog);
        this.activity = activity;
        this.series_id = series_id;
        this.model_type = model_type;
        this.car_logo = car_logo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_car_model);
        ImageView iv_logo = (ImageView) findViewById(R.id.iv_car_model_logo);
        TextView tv_title = (TextView) findViewById(R.id.tv_car_model_title);
        ExpandableListView mExpandableListView = (ExpandableListView) findViewById(R.id.exListView_car_model);
        // A null or empty type leaves the layout's own title.
        if (model_type != null && !model_type.equals("")) {
            tv_title.setText(model_type);
        }
        // The logo loads asynchronously into the view, using the URL given by the caller.
        ImageLoader.getInstance().displayImage(car_logo, iv_logo);
        findViewById(R.id.tv_car_model_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final CarModelAdapter mCarModelAdapter = new CarModelAdapter(getContext(), mCarSerieYearsList);
        mExpandableListView.setAdapter(mCarModelAdapter);
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                CarModelsData carModelsDataItem = (CarModelsData) mCarModelAdapter
                        .getChild(groupPosition, childPosition);
                // A null child is ignored: nothing is sent and both screens stay open, though the
                // click is still consumed.
                if (carModelsDataItem != null) {
                    sendCarInfo(carModelsDataItem);
                    dismiss();
                    // Finishing the brand screen returns the user to the screen that started the
                    // selection.
                    activity.finish();
                }
                return true;
            }
        });
        // The brand screen fills the list in place and expands the years that have models.
        activity.loadCarModelName(series_id, model_type, mCarModelAdapter, mCarSerieYearsList,
                mExpandableListView);
    }

    /**
     * Sends the chosen model with the same action and extras as SelectCarModelsActivity, so the
     * screens listening for "carInfo" take it either way.
     */
    private void sendCarInfo(CarModelsData carModelsDataItem) {
        Intent intent = new Intent();
        intent.setAction("carInfo");
        // The whole model object goes in one extra, and the same fields follow again as separate
        // extras, for receivers that read either form.
        intent.putExtra("carInfo", carModelsDataItem);
        intent.putExtra("car_brand_id", carModelsDataItem.brand_id);
        intent.putExtra("car_brand_name", carModelsDataItem.brand_name);
        intent.putExtra("car_producer_id", carModelsDataItem.producer_id);
        intent.putExtra("car_producer_name", carModelsDataItem.producer_name);
        intent.putExtra("years", carModelsDataItem.years);
        intent.putExtra("car_serie_id", carModelsDataItem.serie_id);
        intent.putExtra("car_serie_name", carModelsDataItem.serie_name);
        intent.putExtra("car_model_id", carModelsDataItem.model_id);
        intent.putExtra("car_model_name", carModelsDataItem.model_name);
        // The logo comes from the constructor argument, not from the model object.
        intent.putExtra("car_logo", car_logo);
        intent.putExtra("tag", 1);
        // An implicit broadcast: every receiver currently registered for "carInfo" gets it.
        getContext().sendBroadcast(intent);
    }
}
