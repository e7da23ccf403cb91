package oracle.stellent.ridc.common.log;

/**
 * Stand-in for the RIDC interface of the same name: a logger.
 */
public interface ILog
{
	public enum Level
	{
		TRACE, WARN
	}

	public boolean isLogEnabled(Level level);

	public void log(String message, Level level);
}
