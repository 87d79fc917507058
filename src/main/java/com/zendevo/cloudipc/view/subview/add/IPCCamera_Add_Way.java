/*
 * Lets the user choose how to add a camera: two prebuilt pages in a ViewPager, a reticle page at
 * index 0 and a Wi-Fi page at index 1, kept in step with the radio buttons of a RadioGroup. The
 * device uid and type arrive as intent extras and are passed to the next screen chosen by the
 * page's button. The radio-to-page and page-to-radio listeners both map by child index, so the
 * radio buttons must be in the same order as pageViews. The activity adds itself to
 * AppContext.activityList on create and removes itself on destroy.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.base.BaseActivity2;
import com.zendevo.cloudipc.util.ActivityNavigator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * UID ， WIFI 配置 选择 activity
 */
public class IPCCamera_Add_Way extends BaseActivity2 implements OnPageChangeListener, OnClickListener {
	private String deviceUid = "";
	private int deviceType;

	private RadioGroup addWayGroup;
	/**
	 * Page order is fixed here (reticle, then Wi-Fi), and both sync listeners rely on index i
	 * meaning the same choice in pager and radio group.
	 */
	private ArrayList<View> pageViews;
	private ViewPager viewPager;
	private View wifiView, reticleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ipcamera_add_way);
		initViews();
		AppContext.activityList.add(this);
	}

	private void initViews() {
		//设置页面标题栏
		((TextView)findViewById(R.id.navigate_title)).setText(R.string.add_camera_type);
		findViewById(R.id.navigate_title).setSelected(true);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.addCameraWayPager);
		addWayGroup = (RadioGroup) findViewById(R.id.rg_add_way);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent because the pager adapter attaches and detaches these views
		// itself.
		reticleView = inflater.inflate(R.layout.ipcamera_add_reticle, null);
		wifiView = inflater.inflate(R.layout.ipcamera_add_wifi, null);
		reticleView.findViewById(R.id.btn_add_reticle).setOnClickListener(this);
		wifiView.findViewById(R.id.btn_add_wifi).setOnClickListener(this);
		pageViews = new ArrayList<View>();
		pageViews.add(reticleView);
		pageViews.add(wifiView);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		deviceUid = getIntent().getStringExtra("add_device_uid");
		// Falls back to type 3 when the launching intent carries no type.
		deviceType = getIntent().getIntExtra("add_device_type", 3);
		addWayGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Converts the checked radio id into a page index by searching for the child's
				// position.
				for (int i = 0, len = addWayGroup.getChildCount(); i < len; i++) {
					if (addWayGroup.getChildAt(i).getId() == checkedId) {
						viewPager.setCurrentItem(i);
					}
				}
			}
		});
		// Opens on the Wi-Fi page; the page listener set just above is notified and checks the
		// matching radio button.
		viewPager.setCurrentItem(1);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
	    switch (id)
	    {
	        case R.id.btn_navigate_left:
	            finish();
	            break;

	        // The reticle path always sends type 3, whatever type this screen received; the uid is
	        // added only when non-empty.
	        case R.id.btn_add_reticle:
	        	Intent intent = new Intent();
	        	Bundle bundle = new Bundle();
	        	if (!TextUtils.isEmpty(deviceUid))
				{
					bundle.putString("add_device_uid", deviceUid);
				}
				bundle.putInt("add_device_type", 3);
				intent.putExtras(bundle);
				intent.setClass(this, IPCCamera_Add_Control.class);
				startActivity(intent);
	            break;

	        // Unlike the reticle path, this forwards the received deviceType unchanged.
	        case R.id.btn_add_wifi:
	        	Map<String,Serializable> map=new HashMap<String,Serializable>();
				if (!TextUtils.isEmpty(deviceUid))
				{
					map.put("add_device_uid",deviceUid);
				}
				map.put("add_device_type",deviceType);
				ActivityNavigator.start(this, IPCamera_Wifi_Config.class, false, map);
	            break;
	    }
	}
	
	/*
	 * ViewPager适配器 添加子视图
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached; it stays in pageViews and is re-added when the page comes
			// back.
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}
	};
	/*
	 * 当viewpager 滚动时 进行radiogroup 选中项变更 及 viewpager 对应的item 改变
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		if (null != addWayGroup) {
			// Mirrors a swipe onto the radio group; the checked-change listener then calls
			// setCurrentItem for the page already showing.
			addWayGroup.check(addWayGroup.getChildAt(arg0).getId());
		}
	}

	@Override
	protected void onDestroy() {
		AppContext.activityList.remove(this);
		super.onDestroy();
	}
}
