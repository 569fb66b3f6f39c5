// Gson reply type of the Retrofit light call in HttpApi; no field of it is read.
package com.soldelor.stationbox.activities;

public class LightResultBean {
}
