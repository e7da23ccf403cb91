package oracle.stellent.ridc.i18n.locale;

/**
 * Stand-in for the RIDC class of the same name: the library's messages, in plain English.
 */
public class RIDCMessages
{
	public static String client_no_provider_for_protocol(String protocol)
	{
		return "No client provider is registered for the protocol " + protocol;
	}

	public static String client_invalid_url(String url)
	{
		return "The URL " + url + " is not valid: it names no protocol before ://";
	}

	public static String required_version_more_specific(String required, String library)
	{
		return "The required version " + required + " is more specific than the library version " + library;
	}

	public static String context_construction_error()
	{
		return "The user name does not match the user name of the credentials";
	}

	public static String null_credentials()
	{
		return "The context has no credentials";
	}

	public static String invalid_method(String method)
	{
		return "This method is not supported; use " + method;
	}
}
