package oracle.stellent.ridc.filter;

/**
 * Stand-in for the RIDC class of the same name. IdcClientManager only makes one and hands it
 * out; no filter is run.
 */
public class IdcFilterManager
{
}
