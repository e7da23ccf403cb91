package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

/**
 * Stand-in for the RIDC class of the same name: hands on to jakarta.ws.rs's MultivaluedHashMap.
 */
class MultivaluedHashMap<K, V> extends jakarta.ws.rs.core.MultivaluedHashMap<K, V>
    implements MultivaluedMap<K, V> {
}
