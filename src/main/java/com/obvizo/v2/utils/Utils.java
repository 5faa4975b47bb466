/*
 * Provides date parsing and formatting, ordinal suffixes and kilometre-to-mile helpers, built on
 * the patterns in CommonConstants and the unit in Settings.
 */
package com.obvizo.v2.utils;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.Settings;

import java.text.ParseException;
import java.util.Date;

public class Utils {

	private final static String TAG = Utils.class.getSimpleName();

	/**
	 * @return the date of the first format that parses the text, null when none does
	 */
	public static Date parseDate(String date, CommonConstants.CommonFormater[] formaters) {
		if (date == null) {
			return null;
		}
		// SimpleDateFormat.parse(String) needs only a leading part of the text to match, so the
		// first format that reads it wins and the array's order matters. A pattern without a zone
		// reads the text in the default time zone.
		for (CommonConstants.CommonFormater formater : formaters) {
			try {
				return formater.getDateFormat().parse(date);
			} catch (ParseException e) {
				// next format
			}
		}
		GBLog.e(TAG, "Unparsable date " + date);
		return null;
	}

	/**
	 * @return the day of month, "1" to "31", as the [DAY] tag shows it
	 */
	public static String getDayOfMonth(Date date) {
		return CommonConstants.DateTag.DAY.formater.getDateFormat().format(date);
	}

	/**
	 * @return the English ordinal suffix of the day: "st", "nd", "rd" or "th"
	 */
	public static String getSuffixDateStringForUs(int day) {
		// Days 11 to 13 are checked first because their last digit would otherwise pick "st", "nd"
		// or "rd": 12 gives "th", while 22 goes on to 22 % 10 = 2 and gives "nd".
		if (day >= 11 && day <= 13) {
			return "th";
		}
		switch (day % 10) {
			case 1:
				return "st";
			case 2:
				return "nd";
			case 3:
				return "rd";
			default:
				return "th";
		}
	}

	/**
	 * @return true when the unit saved in the user's settings is miles
	 */
	public static boolean useMilesFromPreferences() {
		// Calling equals on the constant makes a missing unit, read as null, give false, so
		// kilometres are the default.
		return Settings.UNIT_MILES.equals(Settings.getPreferences().getString(Settings.PREF_UNIT, null));
	}

	public static float convertKmIntoMiles(float km) {
		return km * 0.621371f;
	}
}
