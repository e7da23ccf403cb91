package com.pribera.cms.ucm.config;

/**
 * One file of a doc: its did, name and path, as a meta file has them.
 */
public class DocFile extends MetaInfo {
	
}
