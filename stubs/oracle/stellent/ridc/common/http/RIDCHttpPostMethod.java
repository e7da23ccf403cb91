package oracle.stellent.ridc.common.http;

/**
 * Stand-in for the RIDC interface of the same name. Its callers here use the implementing class
 * directly, so it declares nothing of its own.
 */
public interface RIDCHttpPostMethod extends RIDCHttpMethod
{
}
