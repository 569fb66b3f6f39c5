// A MultipartEntity that writes through a CountingOutputStream, which counts the bytes sent.
package com.soldelor.stationbox.activities;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CustomMultipartEntity extends MultipartEntity {

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        writeTo(new CountingOutputStream(outstream));
    }

    /**
     * Passes every byte on to the wrapped stream and keeps a running total of how many were
     * written.
     */
    public static class CountingOutputStream extends FilterOutputStream {
        /**
         * Counts from construction and is never reset.
         */
        private long transferred;

        public CountingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The whole slice goes through in one call, not byte by byte as FilterOutputStream
            // would. The count grows only after the write returns, so a write that throws is not
            // counted.
            out.write(b, off, len);
            transferred += len;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
        }

        /**
         * For example, writes of 100 and then 28 bytes give 128.
         */
        public long getTransferred() {
            return transferred;
        }
    }
}
