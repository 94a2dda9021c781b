package com.example.lctx.util;

/**
 * 浏览记录
 */
public class MyScan {

}
