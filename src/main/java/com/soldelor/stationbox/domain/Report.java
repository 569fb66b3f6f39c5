// A placement report: the customer group, its date range and the stations it covers.
package com.soldelor.stationbox.domain;

import java.util.List;

public class Report {
    private int id;
    private String group;
    private String startDate;
    private String endDate;
    private List<Station> stations;

    /**
     * The getters are public: SortUtil reaches id, group, startDate and endDate by reflection.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<Station> getStations() {
        return stations;
    }

    public void setStations(List<Station> stations) {
        this.stations = stations;
    }
}
