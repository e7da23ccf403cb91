package oracle.stellent.ridc.protocol;

/**
 * Stand-in for the RIDC class of the same name. IdcClientManager only makes one and hands it
 * out; the JDK's HTTP client keeps the connections.
 */
public class ConnectionPoolManager
{
}
