package com.dalsavia.games.social.util;

import java.util.List;

public class StringUtil {

	/**
	 * Joins the items with the glue, leaving out null items (SyncService pads its key lists with
	 * nulls): ["a", null, "b"] with "," gives "a,b".
	 */
	public static String implodeArray(List<String> items, String glue) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			for (String item : items) {
				if (item != null) {
					if (sb.length() > 0) {
						sb.append(glue);
					}
					sb.append(item);
				}
			}
		}
		return sb.toString();
	}
}
