package com.example.lctx.company;

import android.app.Activity;

/**
 * 新港简介
 */
public class IntroduceNewPort extends Activity {

}
