package com.soltaza.wrapper.bean;

/**
 * 分享参数；本渠道没有分享功能
 */
public class HJShareParams {
}
