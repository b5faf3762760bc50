/*
 * Mutable holder for one site message: id, subject, send time and read flag, plus optional
 * consumer uid, consumer token, submit id and type. Three field-setting constructors fill
 * progressively more of these, and any field not passed stays null. All values are kept as plain
 * strings without parsing.
 */
package com.privaro.quademex.beans;

public class ZhanneiXinxiBeans {
    private String id;
    private String subject;
    private String sendtime;
    /**
     * Read flag kept as text, so checks must compare against the exact string supplied.
     */
    private String isread;
    private String consumer_uid;
    private String consumer_token;
    private String submit_id;
    private String type;

    public String getConsumer_uid() {
        return consumer_uid;
    }

    public void setConsumer_uid(String consumer_uid) {
        this.consumer_uid = consumer_uid;
    }

    public String getConsumer_token() {
        return consumer_token;
    }

    public void setConsumer_token(String consumer_token) {
        this.consumer_token = consumer_token;
    }

    public String getSubmit_id() {
        return submit_id;
    }

    public void setSubmit_id(String submit_id) {
        this.submit_id = submit_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves consumer_uid, consumer_token, submit_id and type null.
     */
    public ZhanneiXinxiBeans(String id, String subject, String sendtime, String isread) {
        this.id = id;
        this.subject = subject;
        this.sendtime = sendtime;
        this.isread = isread;
    }

    /**
     * Sets all eight fields.
     */
    public ZhanneiXinxiBeans(String id, String subject, String sendtime, String isread, String consumer_uid, String consumer_token, String submit_id, String type) {
        this.id = id;
        this.subject = subject;
        this.sendtime = sendtime;
        this.isread = isread;
        this.consumer_uid = consumer_uid;
        this.consumer_token = consumer_token;
        this.submit_id = submit_id;
        this.type = type;
    }

    /**
     * Sets everything except type, so getType returns null for messages built this way unless
     * setType is called.
     */
    public ZhanneiXinxiBeans(String id, String subject, String sendtime, String isread, String consumer_uid, String consumer_token, String submit_id) {
        this.id = id;
        this.subject = subject;
        this.sendtime = sendtime;
        this.isread = isread;
        this.consumer_uid = consumer_uid;
        this.consumer_token = consumer_token;
        this.submit_id = submit_id;
    }

    /**
     * Every field stays null until the setters run.
     */
    public ZhanneiXinxiBeans() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }
}
