package oracle.stellent.ridc;

/**
 * Stand-in for the RIDC class of the same name: the checked error of every RIDC call.
 */
public class IdcClientException extends Exception
{
	public IdcClientException(String message)
	{
		super(message);
	}

	public IdcClientException(Throwable cause)
	{
		super(cause);
	}
}
