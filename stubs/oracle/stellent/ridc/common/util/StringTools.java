package oracle.stellent.ridc.common.util;

/**
 * Stand-in for the RIDC class of the same name.
 */
public class StringTools
{
	public static boolean isEmpty(String value)
	{
		return value == null || value.length() == 0;
	}
}
