/*
 * Process-wide timer for requests: start records the clock, and stop appends one line to
 * files/request.log holding that start time and the elapsed milliseconds, e.g. a start of 1000
 * stopped at 1042 writes "1000 42ms".
 */
package com.torrora.android.sdk.utils.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class RequestLogger {
    private static RequestLogger instance;
    private final File logFile;
    private long startTime;

    private RequestLogger(Context context) {
        logFile = new File(context.getFilesDir(), "request.log");
    }

    /**
     * The first caller's context fixes the log file; contexts passed later are ignored.
     */
    public static synchronized RequestLogger getInstance(Context context) {
        if (instance == null) {
            instance = new RequestLogger(context);
        }
        return instance;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(startTime + " " + (System.currentTimeMillis() - startTime) + "ms\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
