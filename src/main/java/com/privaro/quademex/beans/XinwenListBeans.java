package com.privaro.quademex.beans;

/**
 * 新闻列表的一项
 */
public class XinwenListBeans {
    /**
     * Read-only after construction. add_time and hits are kept as strings, so the caller must
     * parse them to sort or count.
     */
    private String id;
    private String title;
    private String coverimg;
    private String add_time;
    private String hits;

    public XinwenListBeans(String id, String title, String coverimg, String add_time, String hits) {
        this.id = id;
        this.title = title;
        this.coverimg = coverimg;
        this.add_time = add_time;
        this.hits = hits;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getHits() {
        return hits;
    }
}
