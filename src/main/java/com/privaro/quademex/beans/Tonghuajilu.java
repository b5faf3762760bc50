package com.privaro.quademex.beans;

/**
 * 一条通话记录
 */
public class Tonghuajilu {
    private String number;
    private String type;
    private String time;
    private String name;
    private String duration;

    public Tonghuajilu(String number, String type, String time, String name, String duration) {
        this.number = number;
        this.type = type;
        this.time = time;
        this.name = name;
        this.duration = duration;
    }

    public String getNumber() {
        return number;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }
}
