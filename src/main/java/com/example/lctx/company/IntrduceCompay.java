package com.example.lctx.company;

import android.app.Activity;

/**
 * 公司简介
 */
public class IntrduceCompay extends Activity {

}
