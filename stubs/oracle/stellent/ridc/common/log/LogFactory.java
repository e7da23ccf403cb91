package oracle.stellent.ridc.common.log;

import java.util.logging.Logger;

/**
 * Stand-in for the RIDC class of the same name: hands each log on to java.util.logging, under the
 * class's name, TRACE as FINEST and WARN as WARNING.
 */
public class LogFactory
{
	public static ILog getLog(Class<?> type)
	{
		final Logger logger = Logger.getLogger(type.getName());
		return new ILog()
		{
			public boolean isLogEnabled(Level level)
			{
				return logger.isLoggable(toJul(level));
			}

			public void log(String message, Level level)
			{
				logger.log(toJul(level), message);
			}
		};
	}

	private static java.util.logging.Level toJul(ILog.Level level)
	{
		return level == ILog.Level.TRACE ? java.util.logging.Level.FINEST : java.util.logging.Level.WARNING;
	}
}
