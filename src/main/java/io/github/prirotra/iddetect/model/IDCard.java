package io.github.prirotra.iddetect.model;

/**
 * Fields read from one side of an ID card. The portrait side gives name, sex, nation, birthday,
 * address and number; the emblem side gives authority and validity.
 */
public class IDCard {
    /**
     * A field stays null when the side that was read does not carry it.
     */
    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String address;
    private String number;
    private String authority;
    private String validity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    /** The portrait side is the one that carries the card number. */
    public boolean isPortraitSide() {
        // An empty number counts as no number. A portrait-side read that missed the number is
        // therefore taken for the emblem side.
        return number != null && !number.isEmpty();
    }
}
