/*
 * Holds the app version data used by the home screen.
 */
package com.jalvano.chebaoapp.viewModel.home;

import com.jalvano.chebaoapp.model.AppVersionData;

public class HomeViewModel {

    public AppVersionData appVersionData;
}
