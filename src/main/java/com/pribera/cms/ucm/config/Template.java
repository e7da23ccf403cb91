/*
 * Holds one download template parsed from the XML: its name, its own meta entries, document-level
 * meta entries, and documents with their files. getInstance parses GlobleConstants.xmlStr on the
 * first call and caches the first template. The static field is public, so setting it to null
 * makes the next call parse again.
 */
package com.pribera.cms.ucm.config;

import com.pribera.cms.swing.model.GlobleConstants;
import com.pribera.cms.ucm.xml.Dom4jXmlParser;

import java.util.ArrayList;
import java.util.List;

public class Template {
	private String name;
	private List<MetaInfo> tempMeta=new ArrayList<MetaInfo>();
	private List<MetaInfo> docMeta=new ArrayList<MetaInfo>();
	private List<DocInfo> docs=new ArrayList<DocInfo>();
	
	public static Template template;
	private boolean isInital = false;
	
	public static Template getInstance() throws Exception{
		if(template == null || !template.isInital) {
			// Only the first template is kept. With no template element, get(0) throws
			// IndexOutOfBoundsException and nothing is cached.
			template = Dom4jXmlParser.getTemplates(GlobleConstants.xmlStr).get(0);
			template.isInital = true;
		}
		return template;
	}
	public List<MetaInfo> getTempMeta() {
		return tempMeta;
	}
	public void setTempMeta(List<MetaInfo> tempMeta) {
		this.tempMeta = tempMeta;
	}
	public List<MetaInfo> getDocMeta() {
		return docMeta;
	}
	public void setDocMeta(List<MetaInfo> docMeta) {
		this.docMeta = docMeta;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public List<DocInfo> getDocs() {
		return docs;
	}
	public void setDocs(List<DocInfo> docs) {
		this.docs = docs;
	}
	

	
}
