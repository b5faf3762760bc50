package com.privaro.quademex.beans;

/**
 * 一条报备状态记录
 */
public class KehuPersonListItemBeans {
    private String status;
    private String time;
    private String note;

    public KehuPersonListItemBeans(String status, String time, String note) {
        this.status = status;
        this.time = time;
        this.note = note;
    }
}
