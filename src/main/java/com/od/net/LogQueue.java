package com.od.net;

import com.od.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's test log: while Logger.uploadTestLog is on, each log line is queued here and
 * handed to LogDispatcher, which sends it once init has made it ready.
 */
public class LogQueue {
    private static final LogQueue instance = new LogQueue();
    private final List<String> lines = new ArrayList<>();

    public static LogQueue getInstance() {
        return instance;
    }

    /**
     * This readies the dispatcher, then sends whatever was queued while add could not send.
     */
    public void init() {
        LogDispatcher.getInstance().init();
        dispatch();
    }

    /**
     * Logger.e calls add back when uploadTestLog is on.
     */
    public void error(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public void add(String tag, String msg) {
        synchronized (lines) {
            lines.add(tag + ": " + msg);
        }
        dispatch();
    }

    private void dispatch() {
        List<String> pending;
        synchronized (lines) {
            if (lines.isEmpty() || !LogDispatcher.getInstance().isReady()) {
                return;
            }
            // Lines are copied and cleared under the lock and sent outside it. A line added
            // meanwhile waits for the next dispatch and is never sent twice.
            pending = new ArrayList<>(lines);
            lines.clear();
        }
        LogDispatcher.getInstance().send(pending);
    }
}
