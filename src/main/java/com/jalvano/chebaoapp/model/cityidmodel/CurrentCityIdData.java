package com.jalvano.chebaoapp.model.cityidmodel;

/**
 * 获取当前城市id model
 */

public class CurrentCityIdData {
}
