package oracle.stellent.ridc.protocol.http.httpurlconnection.impl;

/**
 * Stand-in for the RIDC interface of the same name: a map of names to lists of values, as
 * jakarta.ws.rs defines it.
 */
interface MultivaluedMap<K, V> extends jakarta.ws.rs.core.MultivaluedMap<K, V> {
}
