/*
 * Prefixes each debug message with the time elapsed since the first message was logged and writes
 * it at USER severity through the default ErrorManager. The clock is shared static state that the
 * first addMessage call starts, so every later message is timed from that call.
 */
package com.melnenix.modules.tbusprotocols;

import org.openide.ErrorManager;

public class DebugLog {
    public static final ErrorManager ERR = ErrorManager.getDefault().getInstance(
            "debug");
	private static boolean enabled = true;
	private static long startTime = 0;

	private static void createTimer() {
		
	}

	/**
	 * Elapsed nanoseconds become whole milliseconds, which are split into minutes (wrapping at 60,
	 * with hours dropped), seconds and milliseconds, none zero-padded; 125,250 ms gives "2:5.250".
	 */
	private static String formatTimerString() {
		long estimatedTime = System.nanoTime() - startTime;
		
		estimatedTime = estimatedTime / 1000000; //convert to ms
		long ms = estimatedTime % 1000;
		long sec = (estimatedTime / 1000) % 60;
		long min = (estimatedTime / 60000) % 60;

		return new String(min + ":" + sec + "." + ms);
	}
	public static void addMessage(String msg) {
		if (startTime == 0) {
			startTime = System.nanoTime();
		}
		if (enabled) {
			String message = "[ " + formatTimerString() + " ]  " + msg;
            ErrorManager.getDefault().log(ErrorManager.USER,message);
            boolean test = ErrorManager.getDefault().isLoggable(ErrorManager.WARNING);
            test = ErrorManager.getDefault().isLoggable(ErrorManager.ERROR);
            test = ErrorManager.getDefault().isLoggable(ErrorManager.EXCEPTION);
            test = ErrorManager.getDefault().isLoggable(ErrorManager.USER);
            test = ErrorManager.getDefault().isLoggable(ErrorManager.WARNING);
            int i;
            if (test) {
                i=1;
            } else {
                i=0;
            }
            int j = i;
		}
	}
}
