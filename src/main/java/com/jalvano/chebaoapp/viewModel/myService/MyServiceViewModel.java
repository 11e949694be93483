/*
 * Holds one MyGiftsData value in the public oilData field.
 */
package com.jalvano.chebaoapp.viewModel.myService;

import com.jalvano.chebaoapp.model.MyGiftsData;

public class MyServiceViewModel {
    public MyGiftsData oilData;
}
