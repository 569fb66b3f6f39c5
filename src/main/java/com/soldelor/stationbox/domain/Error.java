/*
 * Holds one fault record for a station: its type, start and completion times, a numeric status,
 * and lists of operators and handling statuses. Status codes are turned into display labels,
 * either from the stored field or from a code passed in. getNextErrorStatusString gives the label
 * of the action that moves each status on. Codes outside the handled cases give an empty string.
 */
package com.soldelor.stationbox.domain;

import java.util.List;

public class Error {
    private int id;
    private Station station;
    private String errorType;
    private String errorTime;
    private String completeTime;
    private int errorStatus;
    private List<Operator> operators;
    private List<HandleStatus> handleStatuses;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    /**
     * Returns the fixed text "无故障类型" in place of the time whenever errorType is null, so a record
     * that has a time but no type shows that text instead of its time.
     */
    public String getErrorTime() {
        if (errorType == null) {
            return "无故障类型";
        }
        return errorTime;
    }

    public void setErrorTime(String errorTime) {
        this.errorTime = errorTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public int getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
    }

    /**
     * Works on the argument, not the field, and uses the same table as the no-argument version
     * below; change both together. For example, 2 gives "处理中" and 7 gives "".
     */
    public String getErrorStatusString(int errorStatus) {
        String result = "";
        switch (errorStatus) {
            case 0:
                result = "未派发";
                break;
            case 1:
                result = "派发中";
                break;
            case 2:
                result = "处理中";
                break;
            case 3:
                result = "处理完";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Gives the label of the action for the status passed in; for example, 0 gives "故障派发". Code 3,
     * which is already finished, has no next action and returns "", as do unknown codes.
     */
    public String getNextErrorStatusString(int errorStatus) {
            String result = "";
        switch (errorStatus) {
            case 0:
                result = "故障派发";
                break;
            case 1:
                result = "确认派发";
                break;
            case 2:
                result = "确认完成";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Reads the stored errorStatus; apart from that it matches the version that takes an argument.
     */
    public String getErrorStatusString() {
        String result = "";
        switch (errorStatus) {
            case 0:
                result = "未派发";
                break;
            case 1:
                result = "派发中";
                break;
            case 2:
                result = "处理中";
                break;
            case 3:
                result = "处理完";
                break;
            default:
                break;
        }
        return result;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public void setOperators(List<Operator> operators) {
        this.operators = operators;
    }

    public List<Operator> getOperators() {
        return operators;
    }

    public void setHandleStatuses(List<HandleStatus> handleStatuses) {
        this.handleStatuses = handleStatuses;
    }

    public List<HandleStatus> getHandleStatuses() {
        return handleStatuses;
    }
}
