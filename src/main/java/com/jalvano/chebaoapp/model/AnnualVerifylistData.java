/*
 * Serializable record of one annual-inspection request, listed by AnnualVerifylistType. It joins
 * the applicant and car identifiers, the document image paths and codes, the status with its label
 * and cancel flag, the booked time and the handling Store. Identifiers and image paths are
 * strings, while status, is_could_cancel, drive_type and is_deleted are ints and the two record
 * timestamps and the debut date are longs.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * Serializing this record also serializes the nested Store, so Store must be serializable too.
 * When a key is missing, numeric fields keep 0 and the others keep null.
 */
public class AnnualVerifylistData implements Serializable {
    /**
     * id":"2","//验证id
     */
    public String id;
    /**
     * jekun_user_car_annual_proxy_serial_no":"经办人流水号","
     */
    public String jekun_user_car_annual_proxy_serial_no;
    /**
     * identity_card":null,"//原根证件身份证号
     */
    public String identity_card;
    /**
     * jekun_user_car_engine_code":"车架号","//原行驶证车架号
     */
    public String jekun_user_car_engine_code;
    /**
     * organization_structure":"资质号","
     */
    public String organization_structure;
    /**
     * jekun_user_car_driving_license_original":"2129/lovecar-01.png","//行驶证正本
     */
    public String jekun_user_car_driving_license_original;
    /**
     * jekun_user_car_org_code_page":"1","//行驶证组织机构代码二维码
     */
    public String jekun_user_car_org_code_page;
    /**
     * jekun_user_car_id_card_front":"123","//经办人身份证正面
     */
    public String jekun_user_car_id_card_front;
    /**
     * jekun_user_car_type_examine":"123","//年审类型
     */
    public String jekun_user_car_type_examine;
    /**
     * jekun_user_car_license_category":"3","//发照机构
     */
    public String jekun_user_car_license_category;
    /**
     * jekun_user_car_debut_date":1495123200,"//发证日期(原请求)
     */
    public long jekun_user_car_debut_date;
    /**
     * jekun_user_car_id":"2139","","
     */
    public String jekun_user_car_id;
    /**
     * jekun_user_id":"7599","","
     */
    public String jekun_user_id;
    /**
     * jekun_user_realname":用户姓名
     */
    public String jekun_user_realname;
    /**
     * jekun_user_car_license":车牌
     */
    public String jekun_user_car_license;
    /**
     * jekun_user_mobile":手机号
     */
    public String jekun_user_mobile;
    /**
     * status":"1","//年审状态
     */
    public int status;
    /**
     * is_could_cancel":1,"//是否可取消
     */
    public int is_could_cancel;
    /**
     * status_label":"待确定","//年审状态标签
     */
    public String status_label;
    /**
     * drive_type //驾驶类型
     */
    public int drive_type;
    /**
     * created_at":1495243521,"
     */
    public long created_at;
    /**
     * updated_at":1495243521,"
     */
    public long updated_at;
    /**
     * is_deleted":0,"
     */
    public int is_deleted;
    /**
     * store:网点对象
     */
    public Store store;
    /**
     * subscribe_time:预约时间
     */
    public String subscribe_time;


}
