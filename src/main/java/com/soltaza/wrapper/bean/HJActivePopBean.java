/*
 * Read-only holder for an event pop-up's image address and its target link; it has no setters.
 */
package com.soltaza.wrapper.bean;

/**
 * 服务器下发的活动弹窗：图片地址和点击后打开的链接
 */
public class HJActivePopBean {
    private String img_url;
    private String url;

    public String getImg_url() { return img_url; }
    public String getUrl() { return url; }
}
