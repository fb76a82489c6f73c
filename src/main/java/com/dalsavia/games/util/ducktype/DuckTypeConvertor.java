package com.dalsavia.games.util.ducktype;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Converts between stored text and typed values: a list is written as a JSON array, and text is read
 * back as a List (JSON array text) or a Date, or null when it is neither.
 */
public class DuckTypeConvertor {

	private static final String[] DATE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd" };

	public static String valueOf(List<String> iList) {
		return new JSONArray(iList).toString();
	}

	public static Object valueOf(String iText) {
		if (iText == null) {
			return null;
		}
		String text = iText.trim();
		if (text.startsWith("[")) {
			try {
				JSONArray array = new JSONArray(text);
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					list.add(array.isNull(i) ? null : array.getString(i));
				}
				return list;
			} catch (JSONException e) {
				return null;
			}
		}
		for (String format : DATE_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = sdf.parse(text, pos);
			if (date != null && pos.getIndex() == text.length()) {
				return date;
			}
		}
		return null;
	}
}
