/*
 * Plain mutable holder for one integral change entry (id, operator, change value, purpose and
 * time), all kept as strings with no parsing or checks.
 */
package com.privaro.quademex.beans;

public class IntegralListBeans {
    private String id;
    private String operator;
    /**
     * Kept as a String, so any arithmetic on the change value needs parsing first.
     */
    private String integral_change_value;
    private String integral_change_purpose;
    private String add_time;

    /**
     * Stores the five values as given; null arguments stay null.
     */
    public IntegralListBeans(String id, String operator, String integral_change_value, String integral_change_purpose, String add_time) {
        this.id = id;
        this.operator = operator;
        this.integral_change_value = integral_change_value;
        this.integral_change_purpose = integral_change_purpose;
        this.add_time = add_time;
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public IntegralListBeans() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getIntegral_change_value() {
        return integral_change_value;
    }

    public void setIntegral_change_value(String integral_change_value) {
        this.integral_change_value = integral_change_value;
    }

    public String getIntegral_change_purpose() {
        return integral_change_purpose;
    }

    public void setIntegral_change_purpose(String integral_change_purpose) {
        this.integral_change_purpose = integral_change_purpose;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
