package com.jalvano.chebaoapp.adapter;

import android.content.Context;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.ServicePackageData;

import java.util.List;

/**
 * A service's packages as list rows (the older ServiceContentActivity): PackageGridAdapter with
 * the list row layout, as PackageGridActivity shows its list. The rows need nothing of the
 * service id, type or login state the older screen also hands over.
 */
public class ServicePackageAdapter2 extends PackageGridAdapter {

	/**
	 * serviceId, type and isLogin are taken and ignored; only the list and the list row layout
	 * reach PackageGridAdapter.
	 */
	public ServicePackageAdapter2(Context context, List<ServicePackageData> list, String serviceId,
			String type, boolean isLogin) {
		super(context, list, R.layout.adapter_service_content);
	}
}
