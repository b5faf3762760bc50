package com.privaro.quademex.beans;

/**
 * 回收站中的一个客户
 */
public class HuishiouzhanBeans {
    private String name;
    private String uid;
    private String token;
    private String mobile;

    public HuishiouzhanBeans(String name, String uid, String token, String mobile) {
        this.name = name;
        this.uid = uid;
        this.token = token;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }
}
