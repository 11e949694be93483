/*
 * Holds a list of red-packet items. Every field, including the start and end timestamps and the
 * status, is kept as a String and starts null, so callers parse and null-check each value
 * themselves.
 */
package com.jalvano.chebaoapp.model.my;

import java.util.ArrayList;

public class RedPacketModel {

    public ArrayList<RedPaketItem> data;

    public class RedPaketItem {
        public String id;
        public String name;//redPaketModel name
        public String origin_value;//redPaketModel 优惠值
        public String left_value;//剩余金额
        public String dynamic_tip;//金额说明语
        public String source_label;// 来源标识
        public String area_label;//适用范围标识
        public String valid_start;// 优惠券有效期开始时间戳
        public String valid_end;// 优惠券有效期结束时间戳
        public String valid_end_text;// 优惠券到期时间文本
        public String status;//优惠券状态
        public String created_at;
        public String hasGot;
    }


}
