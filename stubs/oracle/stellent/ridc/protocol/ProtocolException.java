package oracle.stellent.ridc.protocol;

import oracle.stellent.ridc.IdcClientException;

/**
 * Stand-in for the RIDC class of the same name: a failure on the wire.
 */
public class ProtocolException extends IdcClientException
{
	public ProtocolException(Throwable cause)
	{
		super(cause);
	}
}
