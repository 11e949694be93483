/*
 * Weather response wrapper extending SuperParser and Serializable; the forecast sits in data.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.io.Serializable;

/**
 * 获取天气预报
 */
public class WeatherType extends SuperParser implements Serializable {

    public WeatherData data;

}
