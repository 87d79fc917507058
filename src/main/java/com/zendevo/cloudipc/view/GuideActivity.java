/*
 * Shows a three-page introduction in a ViewPager, with one dot indicator per page that follows the
 * selected page. The three pages are inflated once in initViews and kept in guideViews. The inline
 * PagerAdapter adds those pages to the pager and removes them again by position. A button on the
 * last page moves on to LoginActivity and closes this screen. The back key instead opens an exit
 * dialog whose confirm button ends the process.
 */
package com.zendevo.cloudipc.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	ViewPager viewPager;
	ImageView indicator1, indicator2, indicator3;
	View guideView1;
	View guideView2;
	View guideView3;
	private Button loginButton;
	/**
	 * A page's index in this list is its pager position and also the number of its indicator dot,
	 * from 0 to 2.
	 */
	ArrayList<View> guideViews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideactivity);
		initViews();
	}
	
	private void initViews()
	{
		indicator1 = (ImageView)findViewById(R.id.guide_radio_1);
		indicator2 = (ImageView)findViewById(R.id.guide_radio_2);
		indicator3 = (ImageView)findViewById(R.id.guide_radio_3);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		guideView1 =inflater.inflate(R.layout.guide_view_1_en, null);
		guideView2 =inflater.inflate(R.layout.guide_view_2_en, null);
		guideView3 =inflater.inflate(R.layout.guide_view_3_en, null);
		loginButton = (Button)guideView3.findViewById(R.id.btn_login);
		
		guideViews = new ArrayList<View>();
		guideViews.add(guideView1);
		guideViews.add(guideView2);
		guideViews.add(guideView3);		
		
		// The adapter is set only after guideViews is filled, because getCount reads its size as
		// soon as the pager populates itself.
		viewPager.setAdapter(pagerAdapter);		
		viewPager.setOnPageChangeListener(this);		
		loginButton.setOnClickListener(loginClickListener);

	}
	
	View.OnClickListener loginClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
			startActivity(intent);
			// Finishing removes the guide from the back stack, so pressing back on the login
			// screen does not return here. The transition override comes after startActivity and
			// finish so that it applies to this switch.
			finish();
			//指定启动,关闭动画
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);			
		}
	};
	
	/**
	 * 不断更换指示点
	 */
	private void updateIndicator(int i) {
		// Positions 0, 1 and 2 select the first, second and third dot; any other position leaves
		// the dots as they are.
		switch (i) {
		case 0:
			indicator1.setImageResource(R.drawable.icon_guide_select);
			indicator2.setImageResource(R.drawable.icon_guide_normal);
			break;
		case 1:
			indicator1.setImageResource(R.drawable.icon_guide_normal);
			indicator2.setImageResource(R.drawable.icon_guide_select);
			indicator3.setImageResource(R.drawable.icon_guide_normal);
			break;
		case 2:
			indicator2.setImageResource(R.drawable.icon_guide_normal);
			indicator3.setImageResource(R.drawable.icon_guide_select);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		updateIndicator(position);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and answered with the exit dialog rather than closing the activity
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Each page is the same View instance throughout. instantiateItem adds it to the container and
	 * returns it as its key, isViewFromObject matches by identity, and destroyItem removes it
	 * again, so pages are reused rather than re-inflated.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getCount() {
			return guideViews.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(guideViews.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(guideViews.get(position));
			return guideViews.get(position);
		}
	};
	// 退出程序
	private void showExitDialog() {
		Dialog handleDialog = null;
		// The Builder constructor that takes a theme exists only from API 11 (Honeycomb), so older
		// systems get the default dialog theme.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			handleDialog = new AlertDialog.Builder(this, R.style.myDialog)
					.create();
		} else {
			handleDialog = new AlertDialog.Builder(this).create();
		}
		final Dialog exitDialog = handleDialog;
		// The custom layout is set on the window only after show(), because an AlertDialog
		// installs its own content when first shown and would replace a layout set earlier.
		exitDialog.show();
		Window window = exitDialog.getWindow();
		window.setContentView(R.layout.back_dialog);
		Button exitButton = (Button) window.findViewById(R.id.bt_delete_ok);
		Button cancleButton = (Button) window
				.findViewById(R.id.bt_delete_cancel);
		TextView tv = (TextView) window.findViewById(R.id.textview_content);
		tv.setText(R.string.s_exit_message);
		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 友盟统计Kill进程
				MobclickAgent.onKillProcess(GuideActivity.this);
				// The analytics agent is notified first; killing the process then ends every
				// activity of the app, not only this one.
				android.os.Process.killProcess(android.os.Process.myPid());
				exitDialog.dismiss();
			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
	}
	
}
