package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 车辆违章明细
 */
public class BreakRulesItems implements Serializable{
    /**
     * "id": 1,  违章ID
     * "violation_id",
     * "time": "违章时间",
     * "location": "违章地点",
     * "province": "省份",
     * "content": "违章内容",
     * "point": "扣分分数"
     * "fee": "罚款金额",
     * "timeout_fee": "滞纳金",
     * "is_deleted": 0,
     * "created_at": 1439887418000,
     * "updated_at": 1439887418000
     */

    public String id; 
    /**
     * Kept apart from id; the sample shows no value for violation_id, so neither should be assumed
     * to equal the other.
     */
    public String violation_id; 
    public String time; 
    public String content; 
    public String location; 
    public String province; 
    /**
     * Points and fines are strings as sent; parse them before summing or comparing.
     */
    public String point; 
    public String fee; 
    public String timeout_fee; 
    public int is_deleted; 
    public long created_at; 
    public long updated_at; 
}
