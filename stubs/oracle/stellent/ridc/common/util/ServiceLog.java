package oracle.stellent.ridc.common.util;

/**
 * Stand-in for the RIDC class of the same name: the id that ties the log lines of one service
 * call together.
 */
public class ServiceLog
{
	private final String m_logId = toId(System.nanoTime());

	public String getLogId()
	{
		return m_logId;
	}

	public static String toId(long value)
	{
		return Long.toHexString(value);
	}
}
