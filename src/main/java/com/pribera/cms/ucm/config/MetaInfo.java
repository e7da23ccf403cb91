/*
 * Holds the did, name and path attributes of a meta or file node of the configuration; DocFile
 * adds nothing to it.
 */
package com.pribera.cms.ucm.config;

public class MetaInfo {
	private String did;
	private String name;
	private String path;
	
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
}
