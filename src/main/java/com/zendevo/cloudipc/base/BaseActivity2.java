package com.zendevo.cloudipc.base;

// The base of the add-camera screens.
public class BaseActivity2 extends BaseActivity {
}
