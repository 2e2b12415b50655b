/*
 * Carries a single boolean, set at construction and writable later through its setter.
 */
package com.cymeto.suqianbus.common.event;

public class RealNameCardRequestEventBus {

    public RealNameCardRequestEventBus(boolean isRealNameAndBindCard) {
        this.isRealNameAndBindCard = isRealNameAndBindCard;
    }

    /**
     * The false initializer runs before the constructor body, so the constructor's argument always
     * decides the starting value.
     */
    boolean isRealNameAndBindCard = false;

    public boolean isRealNameAndBindCard() {
        return isRealNameAndBindCard;
    }

    public void setRealNameAndBindCard(boolean realNameAndBindCard) {
        isRealNameAndBindCard = realNameAndBindCard;
    }
}
