/*
 * Extends StringUtils with a startsWith that returns false whenever either argument is empty per
 * isEmpty.
 */
package com.garmetro.jsypj.util;

import com.garmetro.mylibrary.utils.StringUtils;

public class StringHelper extends StringUtils {

	public static boolean startsWith(String string, String str) {
		if (isEmpty(string) || isEmpty(str)) {
			return false;
		}
		return string.startsWith(str);
	}
}
