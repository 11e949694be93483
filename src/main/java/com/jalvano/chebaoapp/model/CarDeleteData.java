/*
 * Result of deleting a car; both ids start as empty strings.
 */
package com.jalvano.chebaoapp.model;

/**
 * 删除车辆返回数据实体
 */
public class CarDeleteData extends ErrorData {
    public String id = "";//    "id": "3",
    public String default_id = "";//    "default_id": "1"
}
