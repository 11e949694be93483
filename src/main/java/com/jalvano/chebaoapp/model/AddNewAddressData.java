/*
 * Address-creation result extending ErrorData; id is the new address id the server assigns.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 新增地址，返回的结果
 *
 *
 */
public class AddNewAddressData extends ErrorData implements Serializable {
    public int id; // "id": 创建成功之后服务器返回的新地址的id值
    public String phone;
    public String contact;
    public String address;
    public String is_default; // 0:非默认地址 1:默认地址
}
