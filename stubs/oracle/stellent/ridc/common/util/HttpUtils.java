package oracle.stellent.ridc.common.util;

import java.net.URI;

/**
 * Stand-in for the RIDC class of the same name.
 */
public class HttpUtils
{
	/**
	 * The URI with its query replaced by the given one, which is already encoded and is kept as
	 * it is; an empty query drops it.
	 */
	public static URI replaceQueryString(URI uri, String query)
	{
		StringBuilder sb = new StringBuilder();
		if (uri.getScheme() != null)
		{
			sb.append(uri.getScheme()).append(':');
		}
		if (uri.getRawAuthority() != null)
		{
			sb.append("//").append(uri.getRawAuthority());
		}
		if (uri.getRawPath() != null)
		{
			sb.append(uri.getRawPath());
		}
		if (!StringTools.isEmpty(query))
		{
			sb.append('?').append(query);
		}
		if (uri.getRawFragment() != null)
		{
			sb.append('#').append(uri.getRawFragment());
		}
		return URI.create(sb.toString());
	}
}
