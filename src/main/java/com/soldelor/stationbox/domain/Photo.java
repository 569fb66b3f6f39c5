/*
 * A station photo record that holds the station, capture time, cleanliness flag, URL and a trigger
 * type code, which getTriggeredTypeString turns into a label.
 */
package com.soldelor.stationbox.domain;

public class Photo {
    private int id;
    private Station station;
    private String time;
    /**
     * Read through both isClean() and getIsClean(); setIsClean is its only writer.
     */
    private boolean isClean;
    private String url;
    private int triggeredType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isClean() {
        return isClean;
    }

    /** For the 站亭整洁 sort: SortUtil reads the field through get + its name. */
    public boolean getIsClean() {
        return isClean;
    }

    public void setIsClean(boolean isClean) {
        this.isClean = isClean;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTriggeredType() {
        return triggeredType;
    }

    /**
     * Reads the field, while Video's version takes the code as an argument. Codes 0 to 3 and 17
     * have labels, and any other code, such as 4, returns "". The numbering differs from Video's
     * table, where 1 means 定时触发 rather than 网页触发.
     */
    public String getTriggeredTypeString() {
                String result = "";
        switch (triggeredType) {
            case 0:
                result = "定时触发";
                break;
            case 1:
                result = "网页触发";
                break;
            case 2:
                result = "门磁触发";
                break;
            case 3:
                result = "历史文件";
                break;
            case 17:
                result = "按钮触发";
                break;
            default:
                break;
        }
        return result;
    }

    public void setTriggeredType(int triggeredType) {
        this.triggeredType = triggeredType;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
