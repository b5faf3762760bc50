package com.privaro.quademex.beans;

/**
 * 首页房源列表的一项
 */
public class OnefragmentListBeans {
    private String id;
    private String name;
    private String area;
    private String coverpic;
    private String price;
    private String money;
    private String num_consumer;
    private String num_member;
    private String label;
    private String lat;
    private String lng;
    private String address;
    private String num_deal;

    public OnefragmentListBeans(String id, String name, String area, String coverpic, String price, String money, String num_consumer, String num_member, String label, String lat, String lng, String address, String num_deal) {
        this.id = id;
        this.name = name;
        this.area = area;
        this.coverpic = coverpic;
        this.price = price;
        this.money = money;
        this.num_consumer = num_consumer;
        this.num_member = num_member;
        this.label = label;
        this.lat = lat;
        this.lng = lng;
        this.address = address;
        this.num_deal = num_deal;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverpic() {
        return coverpic;
    }

    public String getPrice() {
        return price;
    }

    public String getMoney() {
        return money;
    }

    public String getNum_consumer() {
        return num_consumer;
    }

    public String getNum_member() {
        return num_member;
    }

    public String getLabel() {
        return label;
    }
}
