/*
 * Stand-in for com.amap.api:search com.amap.api.services.route.BusPath: one bus plan. Distances in
 * metres, duration in seconds, cost in yuan.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusPath {
    private List<BusStep> steps = new ArrayList<>();
    private float distance;
    private long duration;
    private float walkDistance;
    private float busDistance;
    private float cost;
    private boolean nightBus;

    public List<BusStep> getSteps() {
        return steps;
    }

    public void setSteps(List<BusStep> steps) {
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(float walkDistance) {
        this.walkDistance = walkDistance;
    }

    public float getBusDistance() {
        return busDistance;
    }

    public void setBusDistance(float busDistance) {
        this.busDistance = busDistance;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public boolean isNightBus() {
        return nightBus;
    }

    public void setNightBus(boolean nightBus) {
        this.nightBus = nightBus;
    }
}
