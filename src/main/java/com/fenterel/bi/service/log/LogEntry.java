/*
 * Formats a captured stack as one timestamped line carrying tag and the class, method, line and
 * file of one chosen frame; AppLogger.dumpEntries prints it.
 */
package com.fenterel.bi.service.log;

import java.util.Date;

/**
 * 日志表项
 */
final class LogEntry {

    public StackTraceElement[] stack;

    public String tag = "";

    @Override
    public final String toString() {
        String logMsg = "";
        try {
            int refIdx;
            // Frame 3 is used when frame 2 is a method named dot, and frame 2 otherwise; a null
            // stack or one shorter than three frames throws here, and the catch returns an empty
            // string.
            if (stack[2].getMethodName().equals("dot")) {
                if (stack.length <= 3)
                    refIdx = stack.length - 1;
                else
                    refIdx = 3;
            } else {
                if (stack.length > 2)
                    refIdx = 2;
                else
                    refIdx = stack.length - 1;
            }
            logMsg = "\n["
                    + AppLogger.fileNameFormat.format(new Date())
                    + "]  ("
                    + tag
                    + ") "
                    + stack[refIdx].getClassName()
                    + ", "
                    + stack[refIdx].getMethodName()
                    + "(), "
                    + stack[refIdx].getLineNumber()
                    + ", "
                    + stack[refIdx].getFileName();
        } catch (Exception e) {
        }
        return logMsg;
    }

}
