/*
 * Address-creation response wrapper whose data field is parsed as a MyAddressListData.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * 自基类 SuperParser
 * 增加地址返回的http数据
 *
 *
 */
public class AddNewAddressType extends SuperParser {
    public MyAddressListData data; // 接口文档定义的httpbody中的data项
}
