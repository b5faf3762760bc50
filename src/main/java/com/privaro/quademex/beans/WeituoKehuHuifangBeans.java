package com.privaro.quademex.beans;

/**
 * 一条客户回访记录
 */
public class WeituoKehuHuifangBeans {
    /**
     * Set once in the constructor. add_time stays a string and nothing here parses it. caller_uid
     * is stored but has no getter.
     */
    private String type;
    private String caller_uid;
    private String message;
    private String add_time;
    private String realname;

    public WeituoKehuHuifangBeans(String type, String caller_uid, String message, String add_time, String realname) {
        this.type = type;
        this.caller_uid = caller_uid;
        this.message = message;
        this.add_time = add_time;
        this.realname = realname;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getRealname() {
        return realname;
    }
}
