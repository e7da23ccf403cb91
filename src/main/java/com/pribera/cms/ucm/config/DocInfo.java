/*
 * A named doc holding its DocFile list; getFiles returns the list itself, so callers add files
 * through it.
 */
package com.pribera.cms.ucm.config;

import java.util.ArrayList;
import java.util.List;

public class DocInfo {
	private String name;
	private List<DocFile> files=new ArrayList<DocFile>();
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<DocFile> getFiles() {
		return files;
	}
	
}
