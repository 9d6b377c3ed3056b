/*
 * Checks that Logger creates missing parent folders for its file, writes each message followed by
 * a newline in call order, and writes nothing for a null message.
 */
package com.peldelin.u461137p724882;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class LoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesEachMessageOnItsOwnLineAndSkipsNull() throws Exception {
        File log = new File(folder.getRoot(), "not/yet/app.log");
        Logger logger = new Logger(log.getPath());
        logger.addLogMessage("first");
        logger.addLogMessage(null);
        logger.addLogMessage("second");
        assertEquals("first\nsecond\n", new String(Files.readAllBytes(log.toPath())));
    }
}
