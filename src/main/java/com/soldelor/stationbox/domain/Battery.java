// A station's battery record: change time, latest charge percent, voltage and record time.
package com.soldelor.stationbox.domain;

public class Battery {
    private String batteryChangeTime;
    private String firstPercent;
    private String voltage;
    private String lastTime;
    private int lastPercent;
    private Station station;

    public String getBatteryChangeTime() {
        return batteryChangeTime;
    }

    public void setBatteryChangeTime(String batteryChangeTime) {
        this.batteryChangeTime = batteryChangeTime;
    }

    public String getFirstPercent() {
        return firstPercent;
    }

    public void setFirstPercent(String firstPercent) {
        this.firstPercent = firstPercent;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setLastPercent(int lastPercent) {
        this.lastPercent = lastPercent;
    }

    /**
     * Public: SortUtil reaches it by reflection to sort on a station field.
     */
    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }
}
