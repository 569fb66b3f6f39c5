// One day of a station's history: the photos, faults and videos recorded on that date.
package com.soldelor.stationbox.domain;

import java.util.List;

/**
 * Plain holder for one day's entries; no format or non-null rule is enforced on any field.
 */
public class StationHistDetail {
    private String date;
    private List<Photo> photos;
    private List<Error> errors;
    private List<Video> videos;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this object; null
     * until setPhotos runs.
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
