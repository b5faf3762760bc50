package com.privaro.quademex.beans;

/**
 * 图库中的一张图片
 */
public class TukuBeans {
    /**
     * Values are set once in the constructor; only the URL has a getter.
     */
    private String id;
    private String title;
    private String url;

    public TukuBeans(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
