// Gson reply type of the Retrofit photo and photo-upload calls in HttpApi; no field of it is read.
package com.soldelor.stationbox.activities;

public class ResultBean {
}
