/*
 * Wraps a map SDK bus step as one row of a scheme-detail list. The row records what kind of row it
 * is and whether it is expanded. The row kind is held in its own flags, which a caller sets after
 * construction.
 */
package com.cymeto.suqianbus.route.utils;

import com.amap.api.services.route.BusStep;

/**
 * 方案详情中的一行：起点、步行、乘车或终点，带展开状态
 */
public class SchemeBusStep extends BusStep {
    /**
     * None of the row-kind flags is set by the constructor. The code building the list must mark
     * each row as walk, bus, start or end.
     */
    private boolean isWalk = false;
    private boolean isBus = false;
    private boolean isStart = false;
    private boolean isEnd = false;
    /**
     * The row's expanded or collapsed state. It starts collapsed.
     */
    private boolean arrowExpend = false;

    public SchemeBusStep(BusStep step) {
        // With a null step the row carries no bus lines or walk data, which suits start and end
        // rows.
        if (step != null) {
            setBusLines(step.getBusLines());
            setWalk(step.getWalk());
        }
    }

    public boolean isWalk() {
        return isWalk;
    }

    public void setWalk(boolean walk) {
        isWalk = walk;
    }

    public boolean isBus() {
        return isBus;
    }

    public void setBus(boolean bus) {
        isBus = bus;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public boolean isArrowExpend() {
        return arrowExpend;
    }

    public void setArrowExpend(boolean arrowExpend) {
        this.arrowExpend = arrowExpend;
    }
}
