/*
 * Shared constants: a UTF-8 charset and a mutable, process-wide menu flag.
 */
package com.ralrolor.hotline.common;

import java.nio.charset.Charset;

public class CommonConstants {
	public static final Charset utf8Charset = Charset.forName("UTF-8");
	public static boolean contactUsInMenu = false;
}
