package com.jalvano.chebaoapp.model;

//车衣Model
public class CarcareModel {
	//是否被选中
    public boolean isCheck;

}
