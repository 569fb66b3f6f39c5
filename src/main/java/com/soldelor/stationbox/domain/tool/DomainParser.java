/*
 * Turns server JSON objects into domain objects through org.json opt getters, so missing keys
 * become defaults (empty string, 0, false, NaN) instead of exceptions. Composite parsers call
 * smaller ones: every parser that finds a nested station hands it to parseStation, and
 * parseStationHistDetail builds its photos, errors and videos through parsePhoto, parseError and
 * parseVideo. No state is shared between calls, and each call builds new objects from its
 * argument. Bad list elements are caught per list and logged or ignored, which leaves lists
 * partial or unset depending on where each try block sits.
 */
package com.soldelor.stationbox.domain.tool;

import android.util.Log;

import com.soldelor.stationbox.domain.Battery;
import com.soldelor.stationbox.domain.CommonNotification;
import com.soldelor.stationbox.domain.Error;
import com.soldelor.stationbox.domain.HandleStatus;
import com.soldelor.stationbox.domain.NotificationMsg;
import com.soldelor.stationbox.domain.Operator;
import com.soldelor.stationbox.domain.Photo;
import com.soldelor.stationbox.domain.Report;
import com.soldelor.stationbox.domain.ReportDetail;
import com.soldelor.stationbox.domain.Station;
import com.soldelor.stationbox.domain.StationHistDetail;
import com.soldelor.stationbox.domain.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainParser {
    /**
     * A null object returns null, which lets parseError and parseBattery pass an absent "station"
     * key straight through. Absent numeric keys give 0 and absent text keys give an empty string,
     * while lat and lng fall back to NaN from optDouble.
     */
    public static Station parseStation(JSONObject response) {
        if (response == null) {
            return null;
        }
        boolean isSupportPeopleCount = response.optBoolean("is_support_people_count");
        String stationClean = response.optString("station_clean");
        String constructedDisplay = response.optString("constructed_display");
        String power_type = response.optString("power_type");
        int focus = response.optInt("focus");
        int people_counting = response.optInt("people_counting");
        String boxState = response.optString("box_state");

        double lat = response.optDouble("lat");
        double lng = response.optDouble("lng");
        int id = response.optInt("id");
        int lightstatus = response.optInt("lightstatus");
        // The main switch status is read twice: as text from main_switch_status, which goes to
        // setMain_switch_status, and as an int from mainswitchstatus, which goes to
        // setMainSwitchStatus.
        String main_switch_status=response.optString("main_switch_status");
        int mainswitchstatus = response.optInt("mainswitchstatus");
        String station_status = response.optString("station_status");
        String custom = response.optString("custom");
        String system_number = response.optString("system_number");
        int batteryPercent = response.optInt("battery_percent");
        String type = response.optString("type");
        boolean has_tv = response.optBoolean("has_tv");
        int main_switch_status_code = response.optInt("main_switch_status_code");
        int switch_count = response.optInt("switch_count");
        int power_type_code = response.optInt("power_type_code");
        // The same key is read again below as an int, and that int version is the one given to
        // setElectricType. optInt turns a numeric string such as "2" into 2 and gives 0 for
        // non-numeric text.
        String electric_type = response.optString("electric_type");
        int constructedCode = response.optInt("constructed_code");
        int devicemode = response.optInt("device_mode");
        boolean isOnline = response.optBoolean("is_online");
        String stationName = response.optString("station_name");
        String is_TV = response.optString("is_TV");
        String station_number = response.optString("station_number");
        String level = response.optString("level");
        int camera_count = response.optInt("camera_count");
        String area = response.optString("area");
        String region = response.optString("region");
        String road = response.optString("road");
        int runStatus = response.optInt("runstatus");
        String devicename = response.optString("device_name");
        String shelterNumber = response.optString("station_shelter_number");
        String electric_state = response.optString("electric_state");
        String turnonlight_night = response.optString("turnonlight_night");

        String[] switchState;
        String[] switch_index_display;
        String[] turnOffTime;
        int[] switch_index;
        int[] switches_id;
        String[] turnOnTime;
        // This expects a "switches" array, because length() is called on the result directly, and
        // it expects every element to be an object. Each switch fills the same index i in six
        // parallel arrays, so a two-element array yields arrays of length 2, and index 1 across
        // them describes the second switch.
        JSONArray switches = response.optJSONArray("switches");
        switchState = new String[switches.length()];
        switch_index_display = new String[switches.length()];
        turnOffTime = new String[switches.length()];
        switch_index = new int[switches.length()];
        switches_id = new int[switches.length()];
        turnOnTime = new String[switches.length()];
        for (int i = 0; i < switches.length(); i++) {
            switchState[i] = switches.optJSONObject(i).optString("switch_status");
            switch_index_display[i] = switches.optJSONObject(i).optString("switch_index_display");
            turnOffTime[i] = switches.optJSONObject(i).optString("time_off");
            switch_index[i] = switches.optJSONObject(i).optInt("switch_index");
            switches_id[i] = switches.optJSONObject(i).optInt("id");
            turnOnTime[i] = switches.optJSONObject(i).optString("time_on");
        }
        String[] morning_time;
        int[] cameras_id;
        String[] photo_url;
        String[] camera_resolution;
        int[] camera_index;
        String[] night_time;
        boolean[] is_photo_ok;
        String[] camera_type;
        String[] camera_position_display;
        String[] photo_take_time;
        int[] camera_position;
        String[] camera_index_display;
        // Cameras follow the same pattern as switches: the "cameras" array must exist, and index i
        // in all twelve arrays belongs to the same camera object.
        JSONArray cameras = response.optJSONArray("cameras");
        morning_time = new String[cameras.length()];
        cameras_id = new int[cameras.length()];
        photo_url = new String[cameras.length()];
        camera_resolution = new String[cameras.length()];
        camera_index = new int[cameras.length()];
        night_time = new String[cameras.length()];
        is_photo_ok = new boolean[cameras.length()];
        camera_type = new String[cameras.length()];
        camera_position_display = new String[cameras.length()];
        photo_take_time = new String[cameras.length()];
        camera_position = new int[cameras.length()];
        camera_index_display = new String[cameras.length()];

        for (int i = 0; i < cameras.length(); i++) {
            morning_time[i] = cameras.optJSONObject(i).optString("morning_time");
            cameras_id[i] = cameras.optJSONObject(i).optInt("id");
            photo_url[i] = cameras.optJSONObject(i).optString("photo_url");
            camera_resolution[i] = cameras.optJSONObject(i).optString("camera_resolution");
            camera_index[i] = cameras.optJSONObject(i).optInt("camera_index");
            night_time[i] = cameras.optJSONObject(i).optString("night_time");
            is_photo_ok[i] = cameras.optJSONObject(i).optBoolean("is_photo_ok");
            camera_type[i] = cameras.optJSONObject(i).optString("camera_type");
            camera_position_display[i] = cameras.optJSONObject(i).optString("camera_position_display");
            photo_take_time[i] = cameras.optJSONObject(i).optString("photo_take_time");
            camera_position[i] = cameras.optJSONObject(i).optInt("camera_position");
            camera_index_display[i] = cameras.optJSONObject(i).optString("camera_index_display");
        }
        String latestImage = response.optString("latest_image");
        String latestImageTime = response.optString("latest_image_time");
        String latestImage2 = response.optString("latest_image_2");
        String latestImageTime2 = response.optString("latest_image_time_2");

        int switch2State = response.optInt("switch2_state");
        int electricType = response.optInt("electric_type");
        String oTime = response.optString("turnon_time_2");
        String cTime = response.optString("turnoff_time_2");
        int doorStatus = response.optInt("door_status");

        Station station = new Station();
        station.setId(id);
        station.setSystemNumber(system_number);
        station.setStationName(stationName);
        station.setLatestImage(latestImage);
        station.setLatestImageTime(latestImageTime);
        station.setLatestImage2(latestImage2);
        station.setLatestImageTime2(latestImageTime2);
        station.setArea(area);
        station.setRegion(region);
        station.setRoad(road);
        station.setLevel(level);
        station.setLat(lat);
        station.setLng(lng);
        station.setSwitch2State(switch2State);
        station.setLightStatus(lightstatus);
        station.setRunStatus(runStatus);
        station.setMainSwitchStatus(mainswitchstatus);
        station.setBatteryPercent(batteryPercent);
        station.setIsOnline(isOnline);
        station.setStationClean(stationClean);
        station.setElectricType(electricType);
        station.setCustom(custom);
        station.setStationStatus(station_status);
        station.setTurnOnTime2(oTime);
        station.setTurnOffTime2(cTime);
        station.setSwitchState(switchState);
        station.setPhotoMorningtime(morning_time);
        station.setphotoNighttime(night_time);
        station.setPhoto_url(photo_url);
        station.setTurnOnTime(turnOnTime);
        station.setTurnOffTime(turnOffTime);
        station.setDoorStatus(doorStatus);
        station.setElectricState(electric_state);
        station.setMain_switch_status(main_switch_status);
        station.setDeviceName(devicename);
        station.setLast_heartbeat_time(response.optString("last_heartbeat_time"));

        return station;
    }

    /**
     * The response must be non-null because it is read without a check. The error's station ends
     * up null when the "station" key is absent, because optJSONObject gives null and parseStation
     * returns null for it.
     */
    public static Error parseError(JSONObject response) {
        int id = response.optInt("id");
        int status = response.optInt("error_status");
        String errorType = response.optString("error_type");
        String errorTime = response.optString("error_time");
        String completeTime = response.optString("complete_time");
        JSONArray operatorArray = response.optJSONArray("operators");
        JSONArray handleStatusArray = response.optJSONArray("handle_status");
        JSONObject stationJSONObject = response.optJSONObject("station");
        Station station = parseStation(stationJSONObject);

        List<Operator> operators = new ArrayList<>();
        // The try wraps the whole loop, so the first element that is not an object throws and ends
        // parsing while keeping earlier entries. For example, [{op1}, 5, {op2}] yields only op1.
        // An absent array leaves an empty list rather than null.
        if (null != operatorArray)
            try {
                for (int i = 0; i < operatorArray.length(); i++) {
                    Operator operator = parseOperator(operatorArray.getJSONObject(i));
                    operators.add(operator);

                }
            } catch (JSONException e) {
                Log.d("DEBUG", e.getLocalizedMessage());
            }

        List<HandleStatus> handleStatuses = new ArrayList<>();
        // Handle statuses follow the same rule as operators: the list stops at the first
        // non-object element and stays empty when the key is missing.
        if (null != handleStatusArray)
            try {
                for (int i = 0; i < handleStatusArray.length(); i++) {
                    HandleStatus handleStatus = parseHandleStatus(handleStatusArray.getJSONObject(i));
                    handleStatuses.add(handleStatus);
                }
            } catch (JSONException e) {
                Log.d("DEBUG", e.getLocalizedMessage());
            }


        Error error = new Error();
        error.setId(id);
        error.setCompleteTime(completeTime);
        error.setErrorStatus(status);
        error.setErrorType(errorType);
        error.setErrorTime(errorTime);
        error.setStation(station);
        error.setOperators(operators);
        error.setHandleStatuses(handleStatuses);

        return error;
    }

    public static Operator parseOperator(JSONObject response) {
        String staff_id = response.optString("staff_id");
        String name = response.optString("name");

        Operator operator = new Operator();
        operator.setName(name);
        operator.setStaffId(staff_id);

        return operator;
    }

    /**
     * Each field falls back to an opt default, 0 or an empty string, when its key is absent.
     */
    public static HandleStatus parseHandleStatus(JSONObject response) {

        int status = response.optInt("status");
        String user = response.optString("user");
        String updateTime = response.optString("time");
        String comment = response.optString("comment");

        HandleStatus handleStatus = new HandleStatus();

        handleStatus.setStatus(status);
        handleStatus.setUser(user);
        handleStatus.setTime(updateTime);
        handleStatus.setComment(comment);

        return handleStatus;
    }

    /**
     * This expects a "stations" array, since length() is called on it directly. A non-object
     * element ends the loop silently, so the report carries only the stations before it.
     */
    public static Report parseReport(JSONObject response) {
        int id = response.optInt("id");
        String group = response.optString("group");
        String startDate = response.optString("start_date");
        String endDate = response.optString("end_date");
        JSONArray stationJSONArray = response.optJSONArray("stations");

        List<Station> stationList = new ArrayList<>();
        try {
            for (int i = 0; i < stationJSONArray.length(); i++) {
                JSONObject stationJSONObject = stationJSONArray.getJSONObject(i);
                Station station = parseStation(stationJSONObject);
                stationList.add(station);
            }

        } catch (JSONException e) {
        }
        Report report = new Report();
        report.setId(id);

        report.setStartDate(startDate);
        report.setEndDate(endDate);
        report.setGroup(group);
        report.setStations(stationList);
        return report;
    }

    /**
     * Only the two report dates are read; nothing else in the object reaches the ReportDetail.
     */
    public static ReportDetail parseReportDetail(JSONObject response) {
        String reportBeginDate = response.optString("report_begin_date");
        String reportEndDate = response.optString("report_end_date");

        ReportDetail reportDetail = new ReportDetail();

        reportDetail.setReportStartDate(reportBeginDate);
        reportDetail.setReportEndDate(reportEndDate);

        return reportDetail;
    }

    /**
     * A null object returns null. The station is parsed only when a "station" object is present
     * and is otherwise left null.
     */
    public static Photo parsePhoto(JSONObject response) {
        if (response == null)
            return null;

        boolean is_clean = response.optBoolean("is_clean");
        String url = response.optString("url");
        int triggeredType = response.optInt("triggered_type");
        String time = response.optString("time");
        int id = response.optInt("id");

        JSONObject stationJSONObject = response.optJSONObject("station");
        Station station = null;

        if (stationJSONObject != null)
            station = parseStation(stationJSONObject);

        Photo photo = new Photo();
        photo.setId(id);
        photo.setUrl(url);
        photo.setTriggeredType(triggeredType);
        photo.setIsClean(is_clean);
        photo.setTime(time);
        photo.setStation(station);

        return photo;
    }

    /**
     * Unlike parsePhoto, there is no null check on the response itself; only the nested station is
     * guarded.
     */
    public static Video parseVideo(JSONObject response) {
        int id = response.optInt("id");
        boolean is_clean = response.optBoolean("is_clean");
        int triggeredType = response.optInt("triggered_type");
        String url = response.optString("url");
        String time = response.optString("time");

        JSONObject stationJSONObject = response.optJSONObject("station");
        Station station = null;
        if (stationJSONObject != null) {
            station = parseStation(stationJSONObject);
        }

        Video video = new Video();
        video.setIsClean(is_clean);
        video.setId(id);
        video.setTime(time);
        video.setTriggeredType(triggeredType);
        video.setUrl(url);
        video.setStation(station);

        return video;
    }

    public static StationHistDetail parseStationHistDetail(JSONObject response) {
        StationHistDetail stationHistDetail = new StationHistDetail();

        String date = response.optString("date");
        stationHistDetail.setDate(date);
        JSONArray photoJsonArray = response.optJSONArray("photos");

        // Photos are set only when the array exists. The try sits inside the loop, so a bad
        // element is skipped and later ones are still parsed; for example, [{p1}, 7, {p2}] yields
        // p1 and p2.
        if (photoJsonArray != null) {
            List<Photo> photos = new ArrayList<>();
            for (int i = 0; i < photoJsonArray.length(); i++) {
                try {
                    JSONObject photoJsonObject = photoJsonArray.getJSONObject(i);
                    Photo photo = parsePhoto(photoJsonObject);
                    photos.add(photo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            stationHistDetail.setPhotos(photos);
        }
        List<Error> errors = new ArrayList<Error>();
        JSONArray errorJsonArray = response.optJSONArray("errors");
        // Errors are set only for a non-empty array in which every element parses, because
        // setErrors sits after the loop inside the try. For example, [{e1}, "x"] leaves errors
        // unset entirely rather than holding e1.
        if (errorJsonArray != null && errorJsonArray.length() != 0) {
            try {
                for (int i = 0; i < errorJsonArray.length(); i++) {
                    JSONObject error = errorJsonArray.getJSONObject(i);
                    errors.add(parseError(error));
                }
                stationHistDetail.setErrors(errors);
            } catch (JSONException e) {
            }
        }

        List<Video> videos = new ArrayList<Video>();
        JSONArray videoJsonArray = response.optJSONArray("videos");

        // Videos follow the all-or-nothing rule of errors, not the skip-and-continue rule of
        // photos.
        if (videoJsonArray != null && videoJsonArray.length() != 0) {
            try {
                for (int i = 0; i < videoJsonArray.length(); i++) {
                    JSONObject video = videoJsonArray.getJSONObject(i);
                    videos.add(parseVideo(video));
                }
                stationHistDetail.setVideos(videos);
            } catch (JSONException e) {
            }
        }
        return stationHistDetail;
    }

    public static NotificationMsg parseNotificationMsg(JSONObject response) {
        String actionDesc = response.optString("action_desc");
        String actionTime = response.optString("action_time");

        // This expects a "result" object, since its counts are read without a null check. A
        // missing success, failed or total key gives 0.
        JSONObject result = response.optJSONObject("result");
        int success = result.optInt("success");
        int failed = result.optInt("failed");
        int total = result.optInt("total");

        List<Station> stationList = new ArrayList<>();

        JSONArray stations = response.optJSONArray("stations");
        // When the key is absent or the array is empty, the message gets an empty station list. A
        // non-object element ends the loop after logging, which keeps the stations parsed before
        // it.
        if (stations != null && stations.length() != 0) {
            try {

                for (int i = 0; i < stations.length(); i++) {
                    JSONObject station = stations.getJSONObject(i);
                    stationList.add(parseStation(station));
                }
            } catch (JSONException e) {
                Log.d("DEBUG", e.getLocalizedMessage());
            }
        }

        NotificationMsg notificationMsg = new NotificationMsg();

        notificationMsg.setActionDesc(actionDesc);
        notificationMsg.setActionTime(actionTime);
        notificationMsg.setSuccess(success);
        notificationMsg.setFailed(failed);
        notificationMsg.setTotal(total);
        notificationMsg.setStations(stationList);

        return notificationMsg;
    }

    public static CommonNotification parseCommonNotification(JSONObject response) {
        int type = response.optInt("type");
        // The key spelling is taken exactly from the JSON the parser reads. The value is read as
        // an int, so non-numeric text becomes 0.
        int systeim_number = response.optInt("systeim_number");
        String error_time = response.optString("error_time");
        String error_type = response.optString("error_type");

        CommonNotification commonNotification = new CommonNotification();

        commonNotification.setType(type);
        commonNotification.setSysteim_number(systeim_number);
        commonNotification.setError_time(error_time);
        commonNotification.setError_type(error_type);

        return commonNotification;
    }

    public static Battery parseBattery(JSONObject response) {

        // This expects a "battery_status" object. Its percent and create_time are kept as strings
        // and go to setFirstPercent and setLastTime, while last_percent comes from the top level
        // as an int.
        JSONObject battery_status = response.optJSONObject("battery_status");
        String percent = battery_status.optString("percent");
        String create_time = battery_status.optString("create_time");
        String voltage = battery_status.optString("voltage");

        String change_time = response.optString("change_time");
        int last_percent = response.optInt("last_percent");
        JSONObject stationJSONObject = response.optJSONObject("station");
        Station station = parseStation(stationJSONObject);

        Battery battery = new Battery();
        battery.setBatteryChangeTime(change_time);
        battery.setFirstPercent(percent);
        battery.setVoltage(voltage);
        battery.setLastTime(create_time);
        battery.setLastPercent(last_percent);
        battery.setStation(station);

        return battery;
    }

    /**
     * Holds one entry of the "switches" array, with one field per key that parseStation reads from
     * it. As a non-static inner class, it needs an enclosing DomainParser instance to be created.
     */
    public class Switchesdata {

        public int switch_index;
        public String switchState;
        public int switches_id;
        public String turnOffTime;
        public String switch_index_display;
        public String turnOnTime;
    }
}
