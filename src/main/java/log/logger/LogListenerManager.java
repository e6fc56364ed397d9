/*
 * Registers and unregisters LogListener instances with an implementing logger.
 */
package log.logger;

import listeners.LogListener;

/**
 * 记录日志
 * 
 * 
 */
public interface LogListenerManager
{
    void addLogListener(LogListener listener);
    
    void removeLogListener(LogListener listener);
}
