/*
 * Base for loggers that turns each level-specific call into a single printLog call with a numeric
 * level and a show flag. Levels run from 1 (verbose) to 5 (error). Subclasses decide how to filter
 * and emit, reading the two threshold fields through the getters.
 */
package log.logger;

import logging.Logger;

/**
 * 日志记录器基类
 * 
 */
public abstract class AbstractLogger implements Logger
{
	/**
	 * 文件输出日志级别
	 */
	public int fileLevel = 1;
	
	/**
	 * 控制台输出日志级别
	 */
	public int consoleLevel = 1;
	
	/**
	 * Fixed identifier shared by every subclass that does not override it.
	 */
	public int getLoggerId()
	{
		return 101;
	}
	
	public int getFileLevel()
	{
		return fileLevel;
	}

	public int getConsoleLevel()
	{
		return consoleLevel;
	}

	/**
	 * 设置 fileLevel.
	 * @param fileLevel the fileLevel to set
	 */
	public void setFileLevel(int fileLevel)
	{
		this.fileLevel = fileLevel;
	}

	/**
	 * 设置 consoleLevel.
	 * @param consoleLevel the consoleLevel to set
	 */
	public void setConsoleLevel(int consoleLevel)
	{
		this.consoleLevel = consoleLevel;
	}
	
	@Override
	public void verbose(final String key, final String string, final boolean isThread)
	{
		printLog(key, string, isThread, (byte) 1);
	}
	
	@Override
	public void info(final String key, final String string, final boolean isThread)
	{
		printLog(key, string, isThread, (byte) 3);
	}
	
	@Override
	public void debug(final String key, final String string)
	{
		// The two-argument overloads derive the show flag from the console threshold. It is false
		// only when consoleLevel is -1, so these calls pass this check whenever console output is
		// not switched off.
		printLog(key, string, consoleLevel != -1, (byte) 2);
	}
	
	@Override
	public void debug(final String key, final String string, final boolean isThread)
	{
		printLog(key, string, isThread, (byte) 2);
	}
	
	@Override
	public void warn(final String key, final String string)
	{
		printLog(key, string, consoleLevel != -1, (byte) 4);
	}
	
	@Override
	public void warn(final String key, final String string, final boolean isThread)
	{
		printLog(key, string, isThread, (byte) 4);
	}
	
	@Override
	public void error(final String key, final String string)
	{
		printLog(key, string, consoleLevel != -1, (byte) 5);
	}
	
	@Override
	public void error(final String key, final String string, final boolean isThread)
	{
		printLog(key, string, isThread, (byte) 5);
	}
	
	/**
	 * 日志输出
	 * 
	 * @param key
	 *            类名
	 * @param string
	 *            日志内容
	 * @param isShow
	 *            是否显示
	 * @param level
	 *            日志等级：1 verbose，2 debug，3 info，4 warn，5 error
	 */
	public abstract void printLog(String key, String string, boolean isShow, byte level);
}
