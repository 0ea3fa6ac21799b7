/*
 * Prefixes each debug message with the minutes, seconds and milliseconds since the first message,
 * then passes it to the platform ErrorManager at USER severity. The clock starts on the first
 * addMessage call, and a static flag gates all output.
 */
package com.melnenix.modules.devicefinder;

import org.openide.ErrorManager;

public class DebugLog {
  
  public static final ErrorManager ERR = ErrorManager.getDefault().getInstance("debug");
  private static boolean enabled = true;
  private static long startTime = 0;

  private static void createTimer() {
  }
  
  /**
   * Example: 125,300 ms elapsed gives ms 300, sec 5 and min 2, printed as "2:5.300". Fields are
   * not zero-padded, and minutes wrap at 60.
   */
  private static String formatTimerString() {
      
    long estimatedTime = System.nanoTime() - startTime;
    long msCount =   estimatedTime / 1000000L;
    long ms =        msCount % 1000L;
    long sec =      (msCount /1000L) % 60L;
    long min =      ((msCount /1000L) / 60L) % 60L;

    return new String(min + ":" + sec + "." + ms);
  }
  
  public static void addMessage(String msg)  {
     // A zero start time means the clock has not started, so the first message reports about
     // 0:0.0.
     if (startTime == 0)
        startTime = System.nanoTime();
      
    if (enabled) {        
        String message = "[ " + formatTimerString() + " ]  " + msg;
        ErrorManager.getDefault().log(ErrorManager.USER, message);
        
        boolean test = ErrorManager.getDefault().isLoggable(ErrorManager.WARNING);
        test = ErrorManager.getDefault().isLoggable(ErrorManager.ERROR);
        test = ErrorManager.getDefault().isLoggable(ErrorManager.EXCEPTION);
        test = ErrorManager.getDefault().isLoggable(ErrorManager.USER);
        test = ErrorManager.getDefault().isLoggable(ErrorManager.WARNING);
        int i = test ? 1 : 0;
    }    
  }
    
}
