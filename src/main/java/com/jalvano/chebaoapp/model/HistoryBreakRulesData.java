/*
 * Serializable record holding an id, license_province, license_letter and license_tail, a car
 * type, a VIN tail, the full car_license, a user id, long created and updated times, an int
 * is_deleted and a Violation. No field has an initializer, so each reads null or 0 until filled.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class HistoryBreakRulesData implements Serializable {

    /** id  */
    public String id;


    /** license_province  */
    public String license_province;

    /** license_letter  */
    public String license_letter;

    /** license_tail  */
    public String license_tail;

    /** car_type  */
    public String car_type;

    /** vin_tail  */
    public String vin_tail;


    /** car_license  */
    public String car_license;

    /** jekun_user_id  */
    public String jekun_user_id;

    /** created_at  */
    public long created_at;

    /** updated_at  */
    public long updated_at;

    /** is_deleted  */
    public int is_deleted;


    /** violation  */
    public Violation violation;

}
