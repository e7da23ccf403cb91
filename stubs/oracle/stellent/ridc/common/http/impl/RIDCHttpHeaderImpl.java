package oracle.stellent.ridc.common.http.impl;

import oracle.stellent.ridc.common.http.RIDCHttpHeader;
import oracle.stellent.ridc.common.util.NameValuePair;

/**
 * Stand-in for the RIDC class of the same name: a header is a name and value pair.
 */
public class RIDCHttpHeaderImpl extends NameValuePair implements RIDCHttpHeader
{
	public RIDCHttpHeaderImpl(String name, String value)
	{
		super(name, value);
	}
}
