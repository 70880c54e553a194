package es.udc.gii.mdb.util.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every log tool created, so that all of them are closed when the run ends.
 */
public class LogToolSingleton {

    private static LogToolSingleton instance = null;

    private List<LogTool> logs = new ArrayList<>();

    private LogToolSingleton() {
    }

    public static LogToolSingleton getInstance() {
        if (instance == null) {
            instance = new LogToolSingleton();
        }
        return instance;
    }

    public void addLog(LogTool log) {
        // A tool added twice is closed twice.
        logs.add(log);
    }

    /**
     * Closes the files of every log tool.
     */
    public void closeLogs() {
        // Tools are closed in the order they were added.
        for (LogTool log : logs) {
            log.close();
        }
    }
}
