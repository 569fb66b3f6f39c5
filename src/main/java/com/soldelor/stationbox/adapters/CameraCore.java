/*
 * Declares the public class CameraCore with no fields or methods.
 */
package com.soldelor.stationbox.adapters;

public class CameraCore {
}
