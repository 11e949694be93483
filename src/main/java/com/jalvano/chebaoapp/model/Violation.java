/*
 * Violation summary for one user car. Counts, points and fees are strings, while the timestamps
 * and is_deleted are numeric.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 用户车辆违章记录
 */
public class Violation implements Serializable {
    public  String id;
    public long updated_at;
    public long created_at;
    public int is_deleted;
    public String jekun_user_id;
    public String total_num;
    public String car_license;
    public String vin_tail;
    public String car_type;
    public String total_point;
    public String total_fee;
}
