/*
 * Mutable holder for one submission row: id, house id and name, last status code and its display
 * text, all plain strings with no validation. The constructors differ only in whether the display
 * text is set.
 */
package com.privaro.quademex.beans;

public class KehuBaobeiXiangqingBeans {
    private String id;
    private String house_id;
    private String last_status;
    private String house_name;
    private String last_status_str;

    /**
     * Every field stays null until a setter runs.
     */
    public KehuBaobeiXiangqingBeans() {
    }

    public KehuBaobeiXiangqingBeans(String id, String house_id, String last_status, String house_name, String last_status_str) {
        this.id = id;
        this.house_id = house_id;
        this.last_status = last_status;
        this.house_name = house_name;
        this.last_status_str = last_status_str;
    }

    /**
     * This four-argument form leaves last_status_str null, so getLast_status_str returns null for
     * rows built this way unless setLast_status_str is called afterwards.
     */
    public KehuBaobeiXiangqingBeans(String id, String house_id, String last_status, String house_name) {
        this.id = id;
        this.house_id = house_id;
        this.last_status = last_status;
        this.house_name = house_name;
    }

    public String getLast_status_str() {
        return last_status_str;
    }

    public void setLast_status_str(String last_status_str) {
        this.last_status_str = last_status_str;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getLast_status() {
        return last_status;
    }

    public void setLast_status(String last_status) {
        this.last_status = last_status;
    }

    public String getHouse_name() {
        return house_name;
    }

    public void setHouse_name(String house_name) {
        this.house_name = house_name;
    }
}
