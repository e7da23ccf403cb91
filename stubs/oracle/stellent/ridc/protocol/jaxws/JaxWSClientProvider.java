package oracle.stellent.ridc.protocol.jaxws;

import oracle.stellent.ridc.protocol.http.IdcHttpClientProvider;

/**
 * Stand-in for the RIDC class of the same name, for jaxws URLs and WSDL addresses: the client of
 * the stand-ins posts them over http.
 */
public class JaxWSClientProvider extends IdcHttpClientProvider
{
}
