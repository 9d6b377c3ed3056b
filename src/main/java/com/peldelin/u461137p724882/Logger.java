/*
 * Writes text lines to one log file, creating the file and its parent directories on construction.
 * The constructor opens a new FileOutputStream, which truncates earlier content, so each Logger
 * starts with an empty log. addLogMessage works only until close is called.
 */
package com.peldelin.u461137p724882;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This file is a Writer logger
 */
class Logger {

    private FileOutputStream logStream;
    private File logFile;

    /**
     * Constructor according to filepath
     * @param filePath create logfile with selected filepath
     * @throws IOException throw exception in FileOutputStream
     */
    Logger(String filePath) throws IOException {
        logFile = new File(filePath);

        // A filePath with no directory part makes getParent() return null, and this File
        // constructor then throws.
        File logDirectory = new File(logFile.getParent());
        if (!logDirectory.exists()) {
            logDirectory.mkdirs();
        }
        if (!logFile.exists()) {
            logFile.createNewFile();
        }

        logStream = new FileOutputStream(logFile);
    }

    /**
     * Write messages to logFile
     * @param message message for log
     * @throws IOException throw exception in FileOutputStream
     */
    void addLogMessage(String message) throws IOException {
        if (message != null) {
            message += "\n";
            // Flushing after each line keeps the file current even if close is never reached. The
            // bytes use the platform default charset.
            logStream.write(message.getBytes());
            logStream.flush();
        }
    }

    /**
     * Close the logFile stream
     * @throws IOException throw exception in FileOutputStream
     */
    void close() throws IOException {
        logStream.close();
    }
}
