/*
 * Gives the fixed English labels that an item's date texts are built from: the posted-on label,
 * whose [DATE] the formatted date fills, and the "ago" label of each time range, whose [X] takes
 * the count. Each getter returns the same text whatever language is saved.
 */
package com.obvizo.v2.data;

/**
 * Labels shown with an item. A label for a count holds [X], a label for a single unit none.
 */
public class Languages {

	public static String getPostedOn() {
		return "Posted on [DATE]";
	}

	public static String getAgoNow() {
		return "now";
	}

	public static String getAgoSeconds() {
		return "a few seconds ago";
	}

	public static String getAgoOneMinute() {
		return "one minute ago";
	}

	public static String getAgoMinutes() {
		return "[X] minutes ago";
	}

	public static String getAgoOneHour() {
		return "one hour ago";
	}

	public static String getAgoHours() {
		return "[X] hours ago";
	}

	public static String getAgoYesterday() {
		return "yesterday";
	}

	public static String getAgoDays() {
		return "[X] days ago";
	}

	public static String getAgoOneMonth() {
		return "one month ago";
	}

	public static String getAgoMonths() {
		return "[X] months ago";
	}

	public static String getAgoOneYear() {
		return "one year ago";
	}

	public static String getAgoYears() {
		return "[X] years ago";
	}
}
