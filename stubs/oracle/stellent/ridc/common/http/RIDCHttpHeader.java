package oracle.stellent.ridc.common.http;

/**
 * Stand-in for the RIDC interface of the same name: one HTTP header.
 */
public interface RIDCHttpHeader
{
	public String getName();

	public String getValue();
}
