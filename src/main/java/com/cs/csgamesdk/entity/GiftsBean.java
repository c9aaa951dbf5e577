package com.cs.csgamesdk.entity;

/**
 * 礼包
 */
public class GiftsBean {
}
