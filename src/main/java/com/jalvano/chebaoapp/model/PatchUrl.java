package com.jalvano.chebaoapp.model;

/**
 *  增量更新 url数组
 * 
 * 
 */
public class PatchUrl {

}
