/*
 * Abstract base whose three constructors ignore their arguments; subclasses must supply
 * writeTo(OutputStream), and the CountingOutputStream overload does nothing unless overridden.
 */
package com.soldelor.stationbox.activities;

import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

abstract class MultipartEntity {

    public MultipartEntity(HttpMultipartMode httpMultipartMode, String s, Charset forName) {

    }

    public MultipartEntity(HttpMultipartMode browserCompatible) {

    }

    public MultipartEntity() {

    }

    public abstract void writeTo(OutputStream outstream) throws IOException;

    public void writeTo(CustomMultipartEntity.CountingOutputStream outputStream) {

    }
}
