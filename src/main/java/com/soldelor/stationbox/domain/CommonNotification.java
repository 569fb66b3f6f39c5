// A system message about a station fault; its type is used as the message id.
package com.soldelor.stationbox.domain;

public class CommonNotification {
    private int type;
    /**
     * The getter and setter follow the field's spelling, so callers use getSysteim_number.
     */
    private int systeim_number;
    /**
     * Both error fields are stored exactly as set; nothing here parses the time or checks the
     * type.
     */
    private String error_time;
    private String error_type;

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted. No range or uniqueness is checked here.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getSysteim_number() {
        return systeim_number;
    }

    public void setSysteim_number(int systeim_number) {
        this.systeim_number = systeim_number;
    }

    public String getError_time() {
        return error_time;
    }

    public void setError_time(String error_time) {
        this.error_time = error_time;
    }

    public String getError_type() {
        return error_type;
    }

    public void setError_type(String error_type) {
        this.error_type = error_type;
    }
}
