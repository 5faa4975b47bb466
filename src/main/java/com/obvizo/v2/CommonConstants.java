/*
 * Holds the app's shared date patterns: the formats tried in turn when reading an item's date, one
 * output format per language, and the template tags with the pattern each fills in. Each pattern
 * is kept with its locale in a CommonFormater, which builds a new SimpleDateFormat on every call,
 * so these static constants can be shared by any thread.
 */
package com.obvizo.v2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonConstants {

	/**
	 * A date pattern with its locale. SimpleDateFormat is not thread safe, so each call gives a
	 * fresh one.
	 */
	public static class CommonFormater {
		private final String pattern;
		private final Locale locale;

		public CommonFormater(String pattern, Locale locale) {
			this.pattern = pattern;
			this.locale = locale;
		}

		public DateFormat getDateFormat() {
			return new SimpleDateFormat(pattern, locale);
		}
	}

	/**
	 * Formats of the "date" of the server's JSON, tried in this order
	 */
	public static final CommonFormater[] FORMATERS = {
			new CommonFormater("yyyy-MM-dd HH:mm:ss", Locale.US),
			new CommonFormater("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US),
			new CommonFormater("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US) };

	/**
	 * The locale sets month and weekday names, so the German pattern writes German month names,
	 * the English and UK ones English names, and the Japanese one only digits.
	 */
	public static final CommonFormater DATE_OUTPUT_FORMATTER_yyyyMMdd = new CommonFormater(
			"yyyy/MM/dd", Locale.JAPAN);
	public static final CommonFormater DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr = new CommonFormater(
			"dd. MMMM yyyy, HH:mm 'Uhr'", Locale.GERMAN);
	public static final CommonFormater DATE_OUTPUT_FORMATTER_ddMMyyyy = new CommonFormater(
			"dd/MM/yyyy", Locale.ENGLISH);
	public static final CommonFormater DATE_OUTPUT_FORMATTER_EEEE = new CommonFormater(
			"EEEE", Locale.ENGLISH);
	public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT8 = new CommonFormater(
			"dd MMMM yyyy", Locale.UK);

	/**
	 * Date tags of a text template, each filled with the item's date in its format
	 */
	public static enum DateTag {
		/**
		 * The [DAY] pattern "d" has no leading zero, so the second day of a month fills [DAY] as
		 * "2", not "02".
		 */
		DAY("[DAY]", "d"), MONTH("[MONTH]", "MMMM"), YEAR("[YEAR]", "yyyy"), TIME("[TIME]", "HH:mm");

		public final String tag;
		public final CommonFormater formater;

		DateTag(String tag, String pattern) {
			this.tag = tag;
			this.formater = new CommonFormater(pattern, Locale.ENGLISH);
		}
	}
}
