package com.jalvano.chebaoapp.business.annualcard;

import com.jalvano.chebaoapp.model.annualcard.AnnualcardDataModel;
import com.jalvano.chebaoapp.model.carmodel.UserCarModel;
import com.jalvano.chebaoapp.viewModel.annualcard.AnnualcardPageViewModel;

import java.util.ArrayList;

/**
 * Rules of the annual card home page, applied to its view model.
 */
public class AnnualcardBusiness {

    /**
     * Picks the cards whose position equals the given one ("top" for maintenance cards,
     * "bottom" for beauty cards), in server order. Gives an empty list when no card data has
     * been loaded.
     */
    public static ArrayList<AnnualcardDataModel.AnnualcardListData> createAnnualcarList(
            String position, AnnualcardPageViewModel viewModel) {
        ArrayList<AnnualcardDataModel.AnnualcardListData> list = new ArrayList<>();
        if (viewModel.annualcarDataModel == null || viewModel.annualcarDataModel.data == null) {
            return list;
        }
        for (AnnualcardDataModel.AnnualcardListData card : viewModel.annualcarDataModel.data) {
            if (position.equals(card.position)) {
                list.add(card);
            }
        }
        return list;
    }

    /**
     * Tells whether the loaded car list holds a car. When it does, the default car (is_default
     * "1", else the first car) becomes defaultCarModel and fills the view model's car fields
     * (id, model id, brand logo and the full licence).
     */
    public static boolean isHasCar(AnnualcardPageViewModel viewModel) {
        if (viewModel.userCarModel == null || viewModel.userCarModel.data == null
                || viewModel.userCarModel.data.isEmpty()) {
            viewModel.defaultCarModel = null;
            return false;
        }
        UserCarModel.UserCarListItemData car = viewModel.userCarModel.data.get(0);
        for (UserCarModel.UserCarListItemData item : viewModel.userCarModel.data) {
            if ("1".equals(item.is_default)) {
                car = item;
                break;
            }
        }
        viewModel.defaultCarModel = car;
        viewModel.jekun_user_car_id = car.id;
        viewModel.car_model_id = car.car_model_id;
        viewModel.car_logo = car.car_brand_logo;
        viewModel.car_license = car.license_province + car.license_letter + car.car_license;
        return true;
    }

    /**
     * Tells whether the default car chosen by isHasCar has a car model, and keeps the answer in
     * hasCarmodel.
     */
    public static boolean hasCarModel(AnnualcardPageViewModel viewModel) {
        viewModel.hasCarmodel = viewModel.defaultCarModel != null
                && viewModel.defaultCarModel.car_model_id != null
                && !viewModel.defaultCarModel.car_model_id.equals("");
        return viewModel.hasCarmodel;
    }
}
