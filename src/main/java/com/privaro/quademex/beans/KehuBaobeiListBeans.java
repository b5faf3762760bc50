package com.privaro.quademex.beans;

/**
 * 报备客户列表的一行
 */
public class KehuBaobeiListBeans {
    private String name;
    private String uid;
    private String token;
    private String mobile;
    private String is_submited;

    public KehuBaobeiListBeans(String name, String uid, String token, String mobile, String is_submited) {
        this.name = name;
        this.uid = uid;
        this.token = token;
        this.mobile = mobile;
        this.is_submited = is_submited;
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

    public String getIs_submited() {
        return is_submited;
    }

    public void setIs_submited(String is_submited) {
        this.is_submited = is_submited;
    }
}
