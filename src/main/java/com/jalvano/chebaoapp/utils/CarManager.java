/*
 * Process-wide holder of the user's car list and default car, created lazily on the first
 * getManager call. Every caller shares the same cars list and defaultCar field.
 */
package com.jalvano.chebaoapp.utils;

import com.jalvano.chebaoapp.model.MyCarListData;

import java.util.ArrayList;

public class CarManager {

    private static CarManager instance;

    private CarManager(){}

    public ArrayList<MyCarListData> cars = new ArrayList<>();
    public MyCarListData defaultCar;

    public static CarManager getManager(){
        if(instance == null){
            synchronized (CarManager.class){
                instance = new CarManager();
            }
        }
        return instance;
    }

}
