package com.privaro.quademex.beans;

/**
 * 委托客户列表的一行
 */
public class WeitokehulistBeans {
    /**
     * All four values come in through the constructor and never change. Getters return them as
     * given, null included.
     */
    private String mobile;
    private String uid;
    private String token;
    private String name;

    public WeitokehulistBeans(String mobile, String uid, String token, String name) {
        this.mobile = mobile;
        this.uid = uid;
        this.token = token;
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }
}
