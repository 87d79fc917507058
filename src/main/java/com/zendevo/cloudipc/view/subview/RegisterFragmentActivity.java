/*
 * Hosts the registration flow: it places a RegisterFragment in the container, hides the right
 * navigation buttons, and makes the left button go back. The two-slot fragments array records the
 * fragment shown at each step.
 */
package com.zendevo.cloudipc.view.subview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.base.BaseFragmentActivity;
import com.zendevo.cloudipc.view.subview.register.RegisterFragment;

public class RegisterFragmentActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	public Fragment[] fragments = new Fragment[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerfragmentactivity);
		setupNavigation();
		replaceFragment(R.id.ll_registerfragmentactivity,new RegisterFragment());
	}
	
	private void setupNavigation() {
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
	}
	
	/**
	 * Clears slot index and every later slot, then stores curFragment. An index of 2 or more
	 * throws.
	 */
	public void setFragment(Fragment curFragment, int index) {
		for (int i = index; i < fragments.length; i++) {
			fragments[i] = null;
		}
		fragments[index] = curFragment;
	}
	
	/**
	 * Returns the nearest non-null slot before index. For example, slots [A, B] with
	 * getFragment(1) return A, and getFragment(0) always returns null.
	 */
	public Fragment getFragment(int index) {
		for (int i = index - 1; i >= 0; i--) {
			if (fragments[i] != null) {
				return fragments[i];
			}
		}
		return null;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			navigateBack();
			break;

		default:
			break;
		}
		
	}

}
