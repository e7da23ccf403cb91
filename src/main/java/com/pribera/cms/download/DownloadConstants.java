/*
 * Mutable static settings for the read buffer, record-save interval and segment array size.
 */
package com.pribera.cms.download;

public class DownloadConstants {
	public static int breakDownloadSize = 1024*1000;
	public static int writeSleepMillSeconds = 500;
	public static int breakpoint_size;
}
