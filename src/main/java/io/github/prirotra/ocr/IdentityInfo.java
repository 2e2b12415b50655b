/*
 * Plain holder for the fields read from one side of an ID card. Each getter returns whatever the
 * matching setter stored, and null until then.
 */
package io.github.prirotra.ocr;

import java.io.Serializable;

/**
 * It is Serializable so that OcrCameraActivity can put an instance into the result Intent under
 * OCR_IDENTITYINFO.
 */
public class IdentityInfo implements Serializable {
    /**
     * The side is stored as the enum; the numbers in the note are its getValue results.
     */
    private IDCardEnum type; //0：人像面  1：国徽面

    private String name;        //姓名
    private String sex;         //性别
    private String address;     //地址
    private String birthday;    //出生年月日
    private String certid;      //证件号码
    private String fork;        //民族
    private String vaild_priod; //有效期

    /**
     * All text fields are kept as plain strings with no parsing or checks, so dates and the
     * validity period keep whatever format the caller passed in.
     */
    private String issue_authority; //发证机关

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCertid() {
        return certid;
    }

    public String getFork() {
        return fork;
    }

    public String getIssue_authority() {
        return issue_authority;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public IDCardEnum getType() {
        return type;
    }

    public String getVaild_priod() {
        return vaild_priod;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCertid(String certid) {
        this.certid = certid;
    }

    public void setFork(String fork) {
        this.fork = fork;
    }

    public void setIssue_authority(String issue_authority) {
        this.issue_authority = issue_authority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setType(IDCardEnum type) {
        this.type = type;
    }

    public void setVaild_priod(String vaild_priod) {
        this.vaild_priod = vaild_priod;
    }
}
