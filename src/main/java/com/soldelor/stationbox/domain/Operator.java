// A maintenance worker that a fault can be dispatched to.
package com.soldelor.stationbox.domain;

public class Operator {
    private String name;
    private String staffId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }
}
