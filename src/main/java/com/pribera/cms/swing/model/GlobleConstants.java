/*
 * Holds mutable static settings shared across the Swing client.
 */
package com.pribera.cms.swing.model;

public class GlobleConstants {

	public static String LOCAL_ROOT_PATH;
	public static int BATCH_SIZE=11;
	public static String xmlStr;
}
