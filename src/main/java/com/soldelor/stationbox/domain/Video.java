/*
 * A station video record that holds the station, capture time, cleanliness flag, playback URL and
 * a trigger type code. getTriggeredTypeString turns a trigger code into the label that
 * VideoAdapter shows in each row.
 */
package com.soldelor.stationbox.domain;

public class Video {
    private int id;
    /**
     * Must be non-null for VideoAdapter, which reads the station's number and name without a
     * check.
     */
    private Station station;
    private String time;
    private boolean isClean;
    /**
     * VideoAdapter passes this URL unchanged to playback and builds the thumbnail from it by
     * replacing ".m3u8" or ".mp4" with ".jpg".
     */
    private String url;
    private int triggeredType;

    /**
     * Takes the code as a parameter rather than reading the field, so callers pass
     * getTriggeredType() in. Codes 1 to 12 have labels, and anything else, including 0, returns
     * "". For example, 4 gives "门磁触发", while in Photo's table that label belongs to code 2.
     */
    public String getTriggeredTypeString(int triggeredType) {
        String result = "";
        switch (triggeredType) {
            case 1:
                result = "定时触发";
                break;
            case 2:
                result = "总闸触发";
                break;
            case 3:
                result = "网页触发实时视频";
                break;
            case 4:
                result = "门磁触发";
                break;
            case 5:
                result = "历史文件";
                break;
            case 6:
                result = "网页触发非实时视频";
                break;
            case 7:
                result = "更换电池";
                break;
            case 8:
                result = "更换广告画";
                break;
            case 9:
                result = "现场运维";
                break;
            case 10:
                result = "现场保洁";
                break;
            case 11:
                result = "偷盗";
                break;
            case 12:
                result = "滚轴运维";
                break;
            default:
                break;
        }
        return result;
    }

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

    public void setTriggeredType(int triggeredType) {
        this.triggeredType = triggeredType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }
}
