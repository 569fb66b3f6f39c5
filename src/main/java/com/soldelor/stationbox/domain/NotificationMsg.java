// The outcome of an action sent to stations: what, when, the success/failed/total counts, the stations.
package com.soldelor.stationbox.domain;

import java.util.List;

public class NotificationMsg {
    private String actionDesc;
    private String actionTime;
    /**
     * success, failed and total are set separately. Nothing here makes success plus failed equal
     * total.
     */
    private int success;
    private int failed;
    private int total;
    /**
     * The list is stored and returned by reference, so a change made through one caller shows up
     * for every other holder.
     */
    private List<Station> stations;

    public String getActionDesc() {
        return actionDesc;
    }

    public void setActionDesc(String actionDesc) {
        this.actionDesc = actionDesc;
    }

    public String getActionTime() {
        return actionTime;
    }

    /**
     * The time is kept as a string; it is not parsed or formatted here.
     */
    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getFailed() {
        return failed;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Station> getStations() {
        return stations;
    }

    /**
     * A null list is accepted and later returned as null.
     */
    public void setStations(List<Station> stations) {
        this.stations = stations;
    }
}
