/*
 * Copies the stream in 1 KB chunks. The finally block closes both streams, even if a read or write
 * fails, so moveIt consumes and closes the stream it was given. FileOutputStream creates the
 * destination file or truncates an existing one.
 */
package com.midevex.selfieanimator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a stream into the file at a path.
 */
public class FileMover {
    private InputStream inputStream;
    private String destination;

    public FileMover(InputStream inputStream, String destination) {
        this.inputStream = inputStream;
        this.destination = destination;
    }

    public void moveIt() throws IOException {
        FileOutputStream out = new FileOutputStream(destination);
        try {
            byte[] buffer = new byte[1024];
            int length;
            // The loop ends when read returns -1; a read into a non-empty array blocks rather than
            // returning 0.
            while ((length = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            out.close();
            inputStream.close();
        }
    }
}
