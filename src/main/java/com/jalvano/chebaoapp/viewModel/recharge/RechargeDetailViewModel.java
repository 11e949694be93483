/*
 * Plain data holder for a paged recharge record list: a page number plus a parsed wrapper whose
 * list entries carry time, id, title and amount strings.
 */
package com.jalvano.chebaoapp.viewModel.recharge;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class RechargeDetailViewModel {
    public int page;
    public RechargeDetailDataModel items;

    public class RechargeDetailDataModel extends SuperParser {
        public List<RechargeDetilItemModel> data;
    }

    public class RechargeDetilItemModel{
        public String time;
        public String id;
        public String title;
        public String amount;
    }

}
