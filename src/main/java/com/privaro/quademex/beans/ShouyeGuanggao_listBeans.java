package com.privaro.quademex.beans;

/**
 * 首页轮播广告的一项，content 为图片地址
 */
public class ShouyeGuanggao_listBeans {
    private String id;
    private String title;
    private String content;
    private String href;

    public ShouyeGuanggao_listBeans(String id, String title, String content, String href) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.href = href;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getHref() {
        return href;
    }
}
