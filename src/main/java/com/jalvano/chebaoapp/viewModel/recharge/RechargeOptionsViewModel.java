/*
 * Holds recharge amount options and the order created for one of them, with single-selection logic
 * over the options list. selectedAOption toggles one entry and clears the rest, so at most one
 * option is selected afterwards; getSelectedOptionId reads that entry back, or null if none is
 * selected. getOrderNumber reads the order's number. All three methods dereference items or
 * orderModel directly, so those must be filled before the calls.
 */
package com.jalvano.chebaoapp.viewModel.recharge;

import com.jalvano.chebaoapp.model.NetworkModel;

import java.io.Serializable;
import java.util.List;

public class RechargeOptionsViewModel {
    public RechargeOptionsDataModel items;
    public RechargeOrderModel orderModel;

    /**
     * Tapping the already selected option deselects it; an index outside the list clears every
     * option.
     */
    public void selectedAOption(int theIndex){
        for (int i = 0; i < items.data.size(); i++) {
            RechargeOptionsDataItemModel dataItem = items.data.get(i);
            if (i == theIndex) {
                dataItem.is_selected = !dataItem.is_selected;
            } else {
                dataItem.is_selected = false;
            }
        }
    }


    public String getSelectedOptionId() {
        for (int i = 0 ; i < items.data.size(); i++) {
            RechargeOptionsDataItemModel dataItem = items.data.get(i);
            if (dataItem.is_selected) {
                return dataItem.id;
            }
        }

        return null;
    }

    public String getOrderNumber() {
        return orderModel.data.order_number;
    }


    public class RechargeOptionsDataModel {
        public List<RechargeOptionsDataItemModel> data;
    }
    public class RechargeOptionsDataItemModel implements Serializable {
        public String id = "";
        public String amount = "";
        public String remark = "";

        // controller is_select
        public boolean is_selected = false;
    }

    public class RechargeOrderModel extends NetworkModel {
        public RechargeOrderDataModel data;
    }

    public class RechargeOrderDataModel {
        public String order_number = "";
        public String need_pay_amount = "";
    }
}
