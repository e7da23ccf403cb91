package oracle.stellent.ridc;

/**
 * Stand-in for the RIDC enum of the same name: FULL registers every provider.
 */
public enum IdcClientProfile
{
	FULL
}
