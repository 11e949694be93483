/*
 * Shows every package of one category from the "packageList" extra in a PackageListAdapter, which
 * handles the selection changes. Title and required marker come from the "package_name" and
 * "is_required" extras. Entries named "查看更多" are dropped before display. Confirming returns the
 * adapter's package list with result code 11, together with the group and child positions this
 * screen was started with.
 */
package com.jalvano.chebaoapp.activty.annualcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.annualcard.PackageListAdapter;
import com.jalvano.chebaoapp.model.AnnualCardPackage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

/**
 * 更多套餐
 */
public class MoreAnnualCardServiceActivity extends Activity implements
		View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_annualcard_service_group_item)
	private TextView groupItemText;
	@ViewInject(R.id.tv_is_required)
	private TextView requiredText;
	@ViewInject(R.id.more_listview)
	private ListView listView;
	@ViewInject(R.id.ll_sure)
	private LinearLayout sureLayout;

	private List<AnnualCardPackage> packageList;
	private PackageListAdapter packageAdapter;

	private String packageName = "";
	private String isRequired = "";
	private String isOneChoose = "";

	private int groupPosition = -1;
	private int childPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_annualcard_service);
		ViewUtils.inject(this);
		packageList = (List<AnnualCardPackage>) getIntent().getSerializableExtra("packageList");
		packageName = getIntent().getStringExtra("package_name");//更多套餐的分类名称
		isRequired = getIntent().getStringExtra("is_required");
		isOneChoose = getIntent().getStringExtra("is_one_choose");
		groupPosition = getIntent().getIntExtra("group_position", -1); //分类位置值
		// The default is the field's own -1, so a missing extra leaves it unchanged.
		childPosition = getIntent().getIntExtra("child_position", childPosition); //套餐列表中点击的项位置index
		if (packageList != null && packageList.size() > 0) {
			// Drops entries named "查看更多" from the passed list before the adapter gets it.
			for (int i = 0; i < packageList.size(); i++) {
				if (packageList.get(i).package_name != null
						&& !packageList.get(i).package_name.equals("")
						&& packageList.get(i).package_name.equals("查看更多"))
					packageList.remove(packageList.get(i));
			}
		}
		initViews();
	}

	private void initViews() {
		if (packageName != null && !packageName.equals("")) {
			titleText.setText("更多" + packageName);
			groupItemText.setText(packageName);
		} else {
			titleText.setText("更多");
			groupItemText.setText("更多");
		}
		if (isRequired != null && !isRequired.equals("")) {
			// Only "1" shows the required marker; null, empty or any other value hides it.
			if (isRequired.equals("1")) {
				requiredText.setVisibility(View.VISIBLE);
			} else {
				requiredText.setVisibility(View.GONE);
			}
		} else {
			requiredText.setVisibility(View.GONE);
		}

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		sureLayout.setOnClickListener(this);

		packageAdapter = new PackageListAdapter(this, packageList, isOneChoose,packageName);
		listView.setAdapter(packageAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_sure: //确 定
			// The adapter's current list is returned along with the positions that came in, so the
			// caller can put the packages back into the right category.
			List<AnnualCardPackage> list = packageAdapter.packages;
			Intent intent = new Intent();
			intent.putExtra("packageList", (Serializable) list);
			intent.putExtra("group_position", groupPosition);
			intent.putExtra("child_position", childPosition);
			// Result code 11 is set only here; the back button finishes with no result data.
			setResult(11, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() { //友盟统计页面开始
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() { //友盟统计页面结束
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
