/*
 * Sends log lines to Android logcat at the matching priority, after checking the threshold, the
 * show flag and the global log config.
 */
package log.logger;

import android.util.Log;

import logging.LogConfig;

/**
 * LogCatLogger
 */
public class LogcatLogger extends AbstractLogger
{
    @Override
    public void printLog(String key, String string, boolean isShow, byte level)
    {
        // A console level of -1 turns output off. Otherwise lower levels are dropped: with level
        // 3, only info, warn and error pass.
        if (getConsoleLevel() == -1 || level < getConsoleLevel())
        {
            return;
        }
        
        if (!isShow)
        {
            return;
        }
        
        if ((LogConfig.isDebugMode() || LogConfig.isLogEnabled()))
        {
            // Levels outside 1 to 5 print nothing.
            switch (level)
            {
                case 1:
                    Log.v(key, string);
                    break;
                case 2:
                    Log.d(key, string);
                    break;
                case 3:
                    Log.i(key, string);
                    break;
                case 4:
                    Log.w(key, string);
                    break;
                case 5:
                    Log.e(key, string);
                    break;
            }
        }
    }
}
