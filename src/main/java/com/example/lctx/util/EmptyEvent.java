package com.example.lctx.util;

/**
 * 空事件类
 */
public class EmptyEvent {

}
