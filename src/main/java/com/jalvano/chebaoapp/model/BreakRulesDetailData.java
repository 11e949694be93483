package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆违章明细数据
 */
public class BreakRulesDetailData extends ErrorData implements Serializable{
    /**
     * "id": 1,
     * "jekun_user_id": "用户ID",
     * "car_type": "5", 1奥迪，2宝马，3奔驰，4大众，5其他
     * "car_license": "车牌号",
     * "vin_tail": "VIN码尾号",
     * "total_num": "违章条数",
     * "total_point": "累计扣分",
     * "total_fee": "罚款金额",
     * "items" [],违章明细
     * "is_deleted": 0,
     * "created_at": 1439887418000,
     * "updated_at": 1439887418000
     */
    public String id; 
    public String jekun_user_id; 
    public String car_type; 
    public String car_license; 
    public String vin_tail; 
    public String total_num; 
    public String total_point; 
    public String total_fee; 
    /**
     * Breakdown of the totals above; stays null when the response has no items array, so check
     * before iterating.
     */
    public List<BreakRulesItems> items; 
    /**
     * is_deleted, created_at and updated_at are primitives, so a missing key leaves 0 rather than
     * null; the counts and amounts above stay strings and may be null.
     */
    public int is_deleted; 
    public long created_at; 
    public long updated_at; 
}
