package oracle.stellent.ridc.protocol.intradoc;

import oracle.stellent.ridc.protocol.http.IdcHttpClientProvider;

/**
 * Stand-in for the RIDC class of the same name, for idc and idcs URLs: the client of the
 * stand-ins sends idc over http and idcs over https.
 */
public class IntradocClientProvider extends IdcHttpClientProvider
{
}
