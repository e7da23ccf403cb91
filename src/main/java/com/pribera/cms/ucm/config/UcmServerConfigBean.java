/*
 * Carries the UCM connection settings read from the connecter element: host, port, protocol, admin
 * credentials, socket timeout and connection size. getInstance parses GlobleConstants.xmlStr on
 * the first call and keeps the result in a static field. Later changes to that string are
 * therefore not seen. UcmClientFactory builds its client from these values.
 */
package com.pribera.cms.ucm.config;

import com.pribera.cms.swing.model.GlobleConstants;
import com.pribera.cms.ucm.xml.Dom4jXmlParser;

public class UcmServerConfigBean {
	private String ucmHost;
	private int ucmPort;
	private String protocol;
	private String adminUsername;
	private String adminPassword;
	private int socketTimeout;
	private int connectionSize;
	
	private static UcmServerConfigBean configBean;
	private boolean isInital = false;
	
	public static UcmServerConfigBean getInstance() throws Exception {
		// isInital is set only after a parse succeeds. If getUcmServerBean throws, configBean is
		// left unassigned and the next call tries again.
		if(configBean == null || !configBean.isInital) {
			configBean = Dom4jXmlParser.getUcmServerBean(GlobleConstants.xmlStr);
			configBean.isInital = true;
		}
		return configBean;
	}
	
	public void setUcmHost(String ucmHost) {
		this.ucmHost = ucmHost;
	}

	public String getUcmHost() {
		return ucmHost;
	}

	public void setUcmPort(int ucmPort) {
		this.ucmPort = ucmPort;
	}

	public int getUcmPort() {
		return ucmPort;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setAdminUsername(String adminUsername) {
		this.adminUsername = adminUsername;
	}

	public String getAdminUsername() {
		return adminUsername;
	}

	public void setAdminPassword(String adminPassword) {
		this.adminPassword = adminPassword;
	}

	public String getAdminPassword() {
		return adminPassword;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setConnectionSize(int connectionSize) {
		this.connectionSize = connectionSize;
	}

	public int getConnectionSize() {
		return connectionSize;
	}

}
