/*
 * Holds the state of the annual card page: the chosen car's identifiers, the fetched card, banner
 * and hint models, the card items split into maintenance and beauty lists, the default car and the
 * login flag. It has no methods; callers fill and read the fields directly.
 */
package com.jalvano.chebaoapp.viewModel.annualcard;

import com.jalvano.chebaoapp.model.annualcard.AnnualcardBannerModel;
import com.jalvano.chebaoapp.model.annualcard.AnnualcardBottonHintModel;
import com.jalvano.chebaoapp.model.annualcard.AnnualcardDataModel;
import com.jalvano.chebaoapp.model.carmodel.UserCarModel;

import java.util.ArrayList;

public class AnnualcardPageViewModel {

    public String jekun_user_car_id;
    public String car_model_id;
    public String car_logo;
    public String car_license;

    /**
     * Keys for the two page sections, maintenance as "top" and beauty as "bottom".
     */
    public final String MAINTAIN = "top";
    public final String BEAUTY = "bottom";

    public AnnualcardDataModel annualcarDataModel;
    public AnnualcardBannerModel bannerModel;
    public AnnualcardBottonHintModel bottonHintModel;

    public UserCarModel userCarModel;
    public boolean hasCarmodel;

    public ArrayList<AnnualcardDataModel.AnnualcardListData> maintainList = new ArrayList<>();
    public ArrayList<AnnualcardDataModel.AnnualcardListData> beautyList = new ArrayList<>();

    public UserCarModel.UserCarListItemData defaultCarModel = null;

    public boolean isLogin = false;
}
