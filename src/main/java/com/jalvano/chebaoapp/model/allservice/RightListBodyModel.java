/*
 * Right list section: an id, name and position_id with its services list and a banner from
 * ServiceListData. The nested static types describe each service and its command payloads.
 */
package com.jalvano.chebaoapp.model.allservice;

import com.jalvano.chebaoapp.model.CommandData;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.model.ServiceListData;

import java.util.ArrayList;

public class RightListBodyModel {
    public String id;
    public String name;
    public int position_id;
    public ArrayList<ServicesModel> services;
    public ServiceListData.ServiceListBannerData bannerData;

    /**
     * Static nested, so instances need no outer RightListBodyModel. Each entry can carry both a
     * CommandData command and a CommandModel _command.
     */
    public static class ServicesModel {
        public String id;
        public String name;
        public String type;
        public String is_recommend_accessory;
        public String image;
        public CommandData command;
        public CommandModel _command;
        public String dataType;
    }

    public static class CommandModel {
        public String command_name;
        public Content data;
    }

    public static class NewComandData {
        public String service_type;
        public String service_id;
        public String service_name;
    }
}
