package oracle.stellent.ridc;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import oracle.stellent.ridc.auth.Credentials;
import oracle.stellent.ridc.auth.impl.BasicCredentials;
import oracle.stellent.ridc.auth.impl.UserNameOnlyCredentials;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;

/**
 * Represents the "User Context" that will be used for this connection.
 * An object of this class is required in <i>all</i> communication with a server.
 * 
 */
public class IdcContext 
{
	public static final String USER_AGENT = "Java; Stellent CIS 11g";
	public static final String JSESSION_ID = "JSESSIONID";
	public static final String UCM_SESSION_ID = "IDCCS_SESSIONID";
	public static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * Public and non-final, so these forms are shared by every context, and reassigning one
	 * affects all of them.
	 */
	public static LoginForm JAAS_FORM = new LoginForm("j_username", "j_password", "j_security_check", "POST");
	public static LoginForm OAM_SSO_FORM = new LoginForm("userid", "password", "/access/sso", "POST");
	public static LoginForm OIM_SSO_FORM = new LoginForm("ssousername", "password", "/sso/auth", "POST");
	public static final String DEFAULT_USER = "anonymous";
	
	/**
	 * An enumeration of the supported HTTP Authentication schemes.
	 * 
	 */
	public static enum HttpAuthScheme
	{
		BasicAuth,
		LoginForm,
		OAM_SSO,
		OAM_11G_WG,
		OIM_SSO
	}
	
	// scalar attributes
	private Credentials m_credentials = null;
	private String m_encoding = null;
	private String m_userAgent = USER_AGENT;
	/**
	 * Sized for a handful of headers. ConcurrentHashMap rejects a null name or value with
	 * NullPointerException.
	 */
	private final Map<String, String> m_headers = new ConcurrentHashMap<String, String>(4, 0.9f, 1);
	/**
	 * Null until getCookies, setCookies or clearCookies runs. After that it always holds an
	 * unmodifiable map that is replaced as a whole rather than edited. Readers therefore see one
	 * consistent set, and volatile makes each new map visible to other threads.
	 */
	private volatile Map<String, RIDCCookie> m_cookies = null;	
	
	private LoginForm m_loginForm = null;
	private HttpAuthScheme m_authScheme = null;
	
	/**
	 * Defaults to JSESSIONID. UCM_SESSION_ID is the other predefined cookie name.
	 */
	private String m_sessionCookie = JSESSION_ID;
	
	// custom features
	private final Map<String, Object> m_parameters = new ConcurrentHashMap<String, Object>(4, 0.9f, 1);

	/**
	 * Default constructor. Creates an <i>anonymous</i> user context.
	 */
	public IdcContext()
	{
		this(DEFAULT_USER);
	}
	
	
	/**
	 * Constructs a new user context for a non-authenticated user.
	 *
	 * @param user the username of the user to log into the server as
	 */
	public IdcContext(String user)
	{
		m_credentials = new UserNameOnlyCredentials(user);
	}
	
	/**
	 * Simple Constructor that uses basic Username/Password authentication mechanism
	 * @param user
	 * @param password
	 */
	public IdcContext(String user, String password)
	{
		m_credentials = new BasicCredentials(user, password);
	}
	
	/**
	 * Constructs a user context with credentials.
	 *
	 * @param credentials the credentials for this context. Utility classes for working
	 * with various protocols can be found in:
	 * oracle.stellent.ridc.auth.impl.* 
	 */
	public IdcContext(Credentials credentials)
	{
		m_credentials = credentials;
	}
		
	/**
	 * Constructs a user context with user information and credentials.
	 *
	 * @param user the name of the user. If this is specified then the user name on
	 * the credentials must be the same. If this is null then the user name on the credentials
	 * will be used.
	 * @param credentials the credentials for this context.
	 * 
	 * @deprecated use one of the other constructors 
	 */
	@Deprecated
	public IdcContext(String user, Credentials credentials)
	{
		// Runs the credentials constructor first, then adjusts. Null credentials are replaced by
		// name-only credentials for user, even if user is null. A null user keeps the credentials
		// as given. Otherwise the names must match exactly, including case. A credential whose
		// user name is null also fails this check.
		this(credentials);
		if (credentials == null) 
		{
			m_credentials = new UserNameOnlyCredentials(user);
			return;
		}
		if (user == null) 
		{
			m_credentials = credentials;
			return;
		}
		// they must be equal
		if (!user.equals(getCredentials().getUserName())) 
		{
			throw new IllegalArgumentException(RIDCMessages.context_construction_error().toString());
		}
	}

	/**
	 * Gets the user name of the user this user context represents.
	 *
	 * @return a user name
	 * @throws IllegalArgumentException is no credentials have been supplied
	 */
	public String getUser() throws IllegalArgumentException
	{
		// Reached only after the credentials constructor or setCredentials was given null.
		if (m_credentials == null) {
			throw new IllegalArgumentException(RIDCMessages.null_credentials().toString());
		} 
		return m_credentials.getUserName();
	}

	/**
	 * Not supported; always throws an IllegalArgumentException.
	 *
	 * @param user
	 * @deprecated use getCredentials().setUserName()
	 */	
	@Deprecated
	public void setUser(String user)
	{
		throw new IllegalArgumentException(RIDCMessages.invalid_method("IdcContext.setUserName()").toString());
	}
	
	/**
	 * @return true if this IdcContext has credentials set on it.
	 */
	public boolean hasCredentials()
	{
		return m_credentials != null;
	}
	
	/**
	 * Get the credentials this context represents.
	 *
	 * @return the credentials
	 */
	public Credentials getCredentials()
	{
		return m_credentials;
	}
	
	/**
	 * Set the credentials for this user context.
	 * 
	 * @param credentials
	 */
	public void setCredentials(Credentials credentials)
	{
		m_credentials = credentials;	
	}

	/**
	 * Gets the character encoding, ie UTF-8, that is to be used
	 * with this user context. The default character encoding is
	 * UTF-8.
	 *
	 * @return a character encoding, ie UTF-8
	 */
	public String getEncoding()
	{
		// Defaults lazily, so setEncoding(null) brings back UTF-8 on the next read.
		if (m_encoding == null)
		{
			m_encoding = DEFAULT_ENCODING;
		}
		return m_encoding;
	}

	/**
	 * Sets the character encoding, ie UTF-8, that is to be used
	 * with this user context.
	 *
	 * @param encoding a character encoding, ie UTF-8
	 */	
	public void setEncoding(String encoding)
	{
		m_encoding = encoding;
	}
	
	/**
	 * Gets the <i>User-Agent</i> field in the HTTP headers for this user
	 * context.
	 *
	 * @return the user agent, ie Java; Stellent CIS 11g
	 */
	public String getUserAgent()
	{
		return m_userAgent;
	}
	
	/**
	 * Sets the <i>User-Agent</i> field for this user context.
	 *
	 * @param userAgent the user agent, ie Java; Stellent CIS 11g
	 */	
	public void setUserAgent(String userAgent)
	{
		m_userAgent = userAgent;
	}

	/**
	 * Get the login form of this context.
	 *
	 * @return a login form
	 */
	public LoginForm getLoginForm()
	{
		return m_loginForm;
	}
	
	/**
	 * Set the login form for this context
	 *
	 * @param loginForm the login form 
	 */	
	public void setLoginForm(LoginForm loginForm)
	{
		m_loginForm = loginForm;
	}

	/**
	 * Gets the authorization scheme for this user context
	 *
	 * @return an authorization scheme, see HttpAuthScheme
	 */
	public HttpAuthScheme getAuthScheme()
	{
		return m_authScheme;
	}
	
	/**
	 * Sets the authorization scheme for this user context
	 *
	 * @param authScheme the authorization scheme to be used
	 */	
	public void setAuthScheme(HttpAuthScheme authScheme)
	{
		m_authScheme = authScheme;
	}
	
	/**gets the name of the
	 * session id cookie. By default this is JSESSIONID.
	 *
	 * @return the id of the session cookie
	 */
	public String getSessionCookie()
	{
		return m_sessionCookie;
	}
	
	/**
	 * Sets the name of the session id cookie.
	 * @param sessionCookie name of the session cookie.
	 */
	public void setSessionCookie(String sessionCookie)
	{
		m_sessionCookie = sessionCookie;
	}

	/**
	 * Add a header that is to be passed along on the request.
	 * 
     * @param name header name
     * @param value value to be parsed as a whole string
     */
	public void addHeader(String name, String value)
	{
		m_headers.put(name, value);
	}
		  
	/**
	 * Get a specific header's value.
	 * 
     * @param name name of the header to get
     * @return header value
     */
	public String getHeader(String name)
	{
		return (m_headers.get(name));
	}
	
	/**
	 * Returns the names of the HTTP headers for this context.
	 * The returned set cannot be modified.
	 * 
	 * @return the names of the HTTP headers.
	 */
	public Set<String> getHeaderNames()
	{
	    // Read-only, but still a live view of the current header names.
	    return Collections.unmodifiableSet(m_headers.keySet());
	}
	
	/**
	 * clear previously added headers
	 */
	public void clearHeaders()
	{
	    m_headers.clear();
	}
	
	/**
	 * Returns a reference to the HTTP headers to be parsed as part of the request. 
	 * The underlying HTTP headers are the headers that are passed along on a per-request
	 * basis. Clients can modify the set of headers by adding or removing from the Map.
	 * Note that the contents of this set should <em>never</em> be set to 
	 * {@link oracle.stellent.ridc.protocol.ResponseInfo#getResponseHeaders()
	 * ResponseInfo.getResponseHeaders()} which contains web-server headers that are
	 * <em>not</em> meant to be parsed by the RIDC protocol:
	 * {@code context.getHeaders().putAll(responseInfo.getResponseHeaders());} <b>!!!
	 * NOT</b>
	 * 
     * @return reference to the underlying modifiable HTTP headers
     * 
     * @see oracle.stellent.ridc.protocol.ResponseInfo#getResponseHeaders()
     * @see oracle.stellent.ridc.protocol.ResponseInfo#getUnmodifiableResponseHeaders()
     */
	public Map<String, String> getHeaders()
	{
		// Changes made through this map change the headers sent with later requests.
		return m_headers;
	}
	
	/*
	 * internal method to add HTTP cookie that is to be passed along on a per-request basis
     */
	@Deprecated
	public synchronized void addCookie(RIDCCookie cookie)
	{
		// Copy-on-write: copies the current cookies, adds or replaces the one with this name, then
		// publishes a new unmodifiable map. One call at a time, so no cookie added at once is lost.
		Map<String, RIDCCookie> cookies = new HashMap<String, RIDCCookie>();
		cookies.putAll(getCookies());
		cookies.put(cookie.getName(), cookie);
		setCookies(cookies);
	}
	
	/*
	 * internal method to set the HTTP cookies that are passed along on a per-request basis
     */
	public void setCookies(Map<String, RIDCCookie> cookies)
	{
		// The map is wrapped, not copied, so later changes the caller makes to it still show
		// through.
		m_cookies = Collections.unmodifiableMap(cookies);
	}
	
	/**
	 * Returns the HTTP Cookies that are to be passed along on a per-request
	 * basis. The returned map cannot be modified. It is a best practice to use these cookies
	 * as a "black box". Do not assume a state other than the strings
	 * described in RIDCCookie are accurate.
	 * 
     * @return the unmodifiable HTTP cookies.
     * @see oracle.stellent.ridc.protocol.ResponseInfo#getCookies()
     */
	public Map<String, RIDCCookie> getCookies()
	{
		// Double-checked lazy initialisation, which relies on m_cookies being volatile. Only the
		// first caller that finds it null takes the lock on this context.
		Map<String, RIDCCookie> cookies = m_cookies;
		if (cookies == null) {
			synchronized(IdcContext.this) {
				cookies = m_cookies;
				if (cookies == null) {
					m_cookies = cookies = Collections.<String, RIDCCookie>emptyMap();
				}
			}
		}
		return cookies;
	}
	
	/**
	 * @param name the name of the cookie
	 * @return RIDCCookie which represents the key name name given, if no cookie is associated
	 * with name the result is null.
	 */
	public RIDCCookie getCookie(String name)
	{
		// Reads the field directly. Before any cookies are set it returns null instead of creating
		// the empty map.
		return (m_cookies != null) ? m_cookies.get(name) : null;
	}
	
	/**
	 * returns a set of Cookie keys
	 * @return the set of cookie key names currently held by this context
	 */
	public Set<String> getCookieNames()
	{
		if (m_cookies != null) {
			return Collections.unmodifiableSet(m_cookies.keySet());
		} 
		return Collections.emptySet();
	}
	
	/**
	 * clears cookies.
	 */
	public void clearCookies()
	{
		// Set to an empty map rather than null, so getCookies needs no further initialisation.
		m_cookies = Collections.emptyMap();
	}
	
    /**
     * Sets a named parameter value.  Any value in the map that is of a type
     * other than <code>String</code> should be translated to a String before
     * any RIDC protocol-specific processing takes place.   If that's not
     * possible, mark the parameter as <code>Transient</code>.
     * 
     * @param name name of parameter
     * @param value value of parameter
     */
	public void setParameter(String name, Object value)
	{
		m_parameters.put(name, value);
	}

	/**
	 * Get a named parameter value
	 * 
     * @param name name of parameter
     * @return parameter value
     */
	public Object getParameter(String name)
	{
		return m_parameters.get(name);
	}
	
	/**
	 * Get a named parameter as a <code>String</code>.  If the parameter value is not a
	 * <code>String</code>, it's {@link java.lang.Object#toString()} method is called and
	 * the result returned.
	 *
     * @param name name of parameter
     * @return parameter string value
     */
	public String getParameterAsString (String name)
	{
		Object value;
		String result = null;
		
		value = getParameter(name);
		// Returns null both for an absent name and for a null value. Boolean and Integer give the
		// same strings their toString would.
		if (value != null)
		{
			if (value instanceof String)
			{
				result = (String)value;
			}
			// special support for primitive wrappers
			else if (value instanceof Boolean) 
			{
				result = ((Boolean)value).booleanValue() ? "true" : "false";
				
			}
			else if (value instanceof Integer)
			{
				result = String.valueOf(value);
			}
			else
			{
				result = value.toString();
			}
		}		
		return result;
	}
	
	/**
	 * @return the set of custom parameter names
	 */
	public Set<String> getParameterNames()
	{
		// Read-only, but a live view of the current parameter names.
		return Collections.unmodifiableSet(m_parameters.keySet());
	}
	
	/**
	 * clears the parameters map
	 */
	public void clearParameters()
	{
	    m_parameters.clear();
	}
	
	/**
	 * returns a modifiable reference to the underlying parameter map
	 * @return the parameters underlying map
	 */
	public Map<String, Object> getParameters()
	{
		// Writes to this map act directly on this context's parameters.
		return m_parameters;
	}
	
	/**
	 * The login form associated with this content server.
	 *
	 */
	public static class LoginForm
	{
		private String m_usernameField = null;
		private String m_passwordField = null;
		private String m_actionUrl = null;
		private String m_httpMethod = null;
		private Map<String, String> m_parameters = null;
		
		/**
		 * Create a new login form.
		 * 
		 * @param usernameField the name of the username field in the login form.
		 * @param passwordField the name of the password field in the login form.
		 * @param actionUrl the target URL for the login form
		 * @param httpMethod the HTTP Method (GET, POST, etc...)
		 */
		public LoginForm(String usernameField, String passwordField, String actionUrl, String httpMethod)
		{
			// Null parameters become an immutable empty map, so getParameters never returns null.
			// A non-null map is stored as given, not copied.
			this(usernameField, passwordField, actionUrl, httpMethod, null);
		}		
		
		/**
		 * Create a new login form.
		 * 
		 * @param usernameField the name of the username field in the login form.
		 * @param passwordField the name of the password field in the login form.
		 * @param actionUrl the target URL for the login form
		 * @param httpMethod the HTTP Method (GET, POST, etc...)
		 * @param parameters any other parameters that need to be sent along on the request.
		 */
		public LoginForm(String usernameField, String passwordField, String actionUrl, String httpMethod, Map<String, String> parameters)
		{
			m_usernameField = usernameField;
			m_passwordField = passwordField;
			m_actionUrl = actionUrl;
			m_httpMethod = httpMethod;
			m_parameters = parameters;
			if (m_parameters == null)
			{
				m_parameters = Collections.<String, String>emptyMap();
			}
		}
		
		/**
		 * Get the action url.
		 * 
		 * @return the url of the action.
		 */
		public String getActionUrl()
		{
			return m_actionUrl;
		}

		/**
		 * Get the HTTP verb associated with this login form. For example,
		 * GET or POST.
		 *
		 * @return the HTTP verb
		 */
		public String getHttpMethod()
		{
			return m_httpMethod;
		}
		
		
		/**
		 * Returns the name of the field used for user name.
		 * 
		 * @return the name of the field used for the username
		 */
		public String getUsernameField()
		{
			return m_usernameField;
		}


		/**
		 * Returns the name of the field used for the password.
		 * 
		 * @return the name of the field for the password, ie j_password
		 */
		public String getPasswordField()
		{
			return m_passwordField;
		}

		/**
		 * Get the parameters that are to be passed along with 
		 * the request.
		 * 
		 * @return custom parameters in the a form that need to be sent 
		 * along with the request.
		 */
		public Map<String, String> getParameters()
		{
			return m_parameters;
		}
	}
}
