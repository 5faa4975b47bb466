/*
 * Holds the data shared by every item the server sends and turns its raw date string into display
 * text. An item is built from server JSON, from a type, id and url given by the app, or from a
 * Parcel. Subclasses extend getFromParcel and writeToParcel, reading and writing their own fields
 * after the base ones in the same order. The date is kept as a string and parsed again on each use
 * through getDateObject, so the formatted-date, relative-time and tag-replacing methods all share
 * its null result for an unparseable date. replaceTagsInString fills bracketed tags in a template
 * from these fields.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.Utils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item abstract class is a base for all Items model
 * Abstract items (Article, Link, Image, Video)
 * are extracted in specific class after 
 */
public abstract class GBItem implements Parcelable, Serializable {

	/*
	 * Class name
	 */
	private final static String TAG = GBItem.class.getSimpleName();

	/**
	 * Enumeration : GBItemType correspond to each potential items
	 */
	public static enum GBItemType {
		/**
		 * Each concrete item reports one of these through getItemType; GBMaps, for example,
		 * returns MAPS.
		 */
		ARTICLE, PHOTO, VIDEO, SOUND, COMMENT, EVENT, LINK, SOUNDCLOUD, STATUS, TWITTER, LIVE, MAPS
		}
	
	/**
	 * The type is prefixed to the server id, so type "article" and id "12" give "article12", and
	 * items of different types with the same server id still get distinct ids.
	 */
	protected String id;
	/**
	 * Server id without the type prefix.
	 */
	protected String unformattedId;
	protected String type;
	protected String title;
	protected String url;
	/**
	 * Null when the JSON has no categories array; otherwise one entry per array element, in the
	 * same order.
	 */
	protected String[] categories;
	/**
	 * Raw date string; getDateObject parses it again on every use, and it may be null.
	 */
	protected String date;
	protected String author;
	protected String subtype;
	
	/**
	 * getFromParcel is overridable, so a subclass override runs here, during the base constructor,
	 * and fills the subclass fields too.
	 */
	public GBItem(Parcel p) {
		getFromParcel(p);
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes; a subclass override must call this first
	 * and then read its own fields in the order its writeToParcel wrote them.
	 */
	public void getFromParcel(Parcel p) {
		id = p.readString();
		type = p.readString();
		title = p.readString();
		url = p.readString();
		categories = p.createStringArray();
		date = p.readString();
		author = p.readString();
		subtype = p.readString();
		unformattedId = p.readString();
	}

	/**
	 * No file descriptors are written, so no content flags are set.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(url);
		dest.writeStringArray(categories);
		dest.writeString(date);
		dest.writeString(author);
		dest.writeString(subtype);
		dest.writeString(unformattedId);
	}
	
	/**
	 * Constructor of an item built by the app, with ID and TYPE as from the server
	 */
	protected GBItem(String type, String id, String url) {
		// Same id rule as the JSON constructor; title, categories, date, author and subtype stay
		// null.
		unformattedId = id;
		this.id = type + id;
		this.type = type;
		this.url = url;
	}

	/**
	 * Constructor
	 * Reads ID and TYPE (required) plus the optional fields
	 * @param json item as received from the server
	 */
	public GBItem(JSONObject json) {
        // id and type are required: getString throws JSONException when either is missing, the
        // exception is only logged, and every field not yet assigned keeps its default null, so
        // the item is still built.
        try {
        	unformattedId = json.getString("id");
			id = json.getString("type") + json.getString("id");
            type = json.getString("type");
            // isNull is true for both a missing key and a JSON null, so either one gives a null
            // title.
            title = (!json.isNull("title")) ? json.optString("title", null) : null;
            GBLog.d(TAG, "Title " + title);
            // url defaults to an empty string rather than null.
            url = json.optString("url", "");
            JSONArray cats = json.optJSONArray("categories");
            if (cats != null) {
				categories = new String[cats.length()];
				for (int i = 0; i < cats.length(); i++) {
					categories[i] = cats.getString(i);
				}
			}
            // date and subtype default to null, while author below defaults to an empty string.
            date = json.optString("date", null);
            author = json.optString("author", "");
	       	subtype = json.optString("subtype",null);
        } catch (JSONException e) {
            GBLog.e(TAG, "Error while parsing JSON", e);
        }
	}
	
	/**
	 * Return ID with specific ObviZo method (string type sum with string ID)
	 * @return
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Return the ID as received, without the type prefix
	 * @return
	 */
	public String getUnformattedId(){
		return unformattedId;
	}
	
	public String getType() {
		return type;
	}
	
	abstract public GBItemType getItemType();
	
	public String getTitle() {
		return title;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getDate() {
		return date;
	}
	
	/**
	 * Try to parse String date formatted in Specific JSON format.
	 * See list of supported formats in CommonConstants
	 * @return
	 */
	protected Date getDateObject() {
		return getDateObject(getDate());
	}
	
	/**
	 * Method responsible to parse string date and return Date object.
	 */
	
	public Date getDateObject(String date_model) {
		// Utils.parseDate tries the formats in CommonConstants.FORMATERS; the callers in this
		// class treat a null result as a missing or unparseable date.
		return Utils.parseDate(date_model, CommonConstants.FORMATERS);
	}

	/**
	 * Method is responsible to return the date formatted for the current language
	 */
	
	public String getFormattedDate() {
		CommonConstants.CommonFormater locale_formatter;
		// Settings.getLang picks the output format: "jp" and "de" each have their own, and any
		// other language uses DATE_OUTPUT_FORMATTER_ddMMyyyy.
		if ("jp".contentEquals(Settings.getLang())){
			locale_formatter = CommonConstants.DATE_OUTPUT_FORMATTER_yyyyMMdd;
		} else if ("de".contentEquals(Settings.getLang())){
			locale_formatter = CommonConstants.DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr;
			} else {
				locale_formatter = CommonConstants.DATE_OUTPUT_FORMATTER_ddMMyyyy;
			}
		return getFormattedDate(locale_formatter, getDate());
	}

	public String getFormattedDate(
			CommonConstants.CommonFormater dateFormater, String date_model) {
		Date tmpDate = getDateObject(date_model);
		String formatedDate;
		// Never returns null: an unparseable date and a formatter exception both give an empty
		// string, which getPostedOnString relies on to show nothing.
		if (tmpDate == null) {
			GBLog.e(TAG, "Date object doesn't exist");
			formatedDate = "";
		} else {
			try {
				formatedDate = dateFormater.getDateFormat().format(tmpDate);
			} catch (Exception e) {
				GBLog.e(TAG, "Date impossible to format", e);
				formatedDate = "";
			}
		}
		return formatedDate;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public String getSubtype() {
		return subtype;
	}
	
	public String getPostedOnString() {
		String date = getFormattedDate();
		// An empty formatted date means no usable date, so no text is built; otherwise [DATE] in
		// the localized template is replaced by the formatted date.
		if (date != null && date.length() != 0) {
			return Languages.getPostedOn().replace("[DATE]", getFormattedDate());
		} else {
			return "";
		}
	}

	public String getAgoString() {
		Date d = getDateObject();
		if (d == null) {
			return "";
		} else {
			long currentTime = new Date().getTime();
			// Elapsed time in whole seconds; a negative value means the date is in the future and
			// shows as now.
			long diff = (currentTime - getDateObject().getTime()) / 1000;
			String result;

			// div converts diff into the unit the chosen template counts in, and branches whose
			// template names a single unit or a weekday keep 1. Example: diff 150 falls under
			// 60*60, so div is 60 and [X] becomes 2; diff 90000, which is 25 hours, falls under
			// two days and gives the yesterday text.
			int div = 1;
			if (diff < 0) {
				result = Languages.getAgoNow();
			} else if (diff < 60) {
				result = Languages.getAgoSeconds();
			} else if (diff < 60 * 2) {
				result = Languages.getAgoOneMinute();
			} else if (diff < 60 * 60) {
				result = Languages.getAgoMinutes();
				div = 60;
			} else if (diff < 60 * 60 * 2) {
				result = Languages.getAgoOneHour();
			} else if (diff < 60 * 60 * 24) {
				result = Languages.getAgoHours();
				div = 60 * 60;
			} else if (diff < 60 * 60 * 24 * 2) {
				result = Languages.getAgoYesterday();
			} else if (diff < 60 * 60 * 24 * 7) {
				// From two days up to seven, the weekday name of the date is shown instead of a
				// count.
				result = CommonConstants.DATE_OUTPUT_FORMATTER_EEEE.getDateFormat().format(
						getDateObject());
			} else if (diff < 60 * 60 * 24 * 31) {
				result = Languages.getAgoDays();
				div = 60 * 60 * 24;
			} else if (diff < 60 * 60 * 24 * 31 * 2) {
				result = Languages.getAgoOneMonth();
			} else if (diff < 60 * 60 * 24 * 31 * 12) {
				result = Languages.getAgoMonths();
				div = 60 * 60 * 24 * 31;
			} else if (diff < 60 * 60 * 24 * 31 * 12 * 2) {
				result = Languages.getAgoOneYear();
			} else {
				result = Languages.getAgoYears();
				div = 60 * 60 * 24 * 31 * 12;
			}

			// Pattern.quote is needed because an unquoted [X] would be a regex character class
			// matching a single X; the replacement is only digits, so it needs no quoting.
			result = result.replaceAll(Pattern.quote("[X]"), String
					.valueOf(diff / div));
			return result;
		}
	}

	/**
	 * Same thresholds as getAgoString up to yesterday, but a date two days old or more shows the
	 * absolute date from DATE_OUTPUT_FORMATTER_GB_DATETXT8 rather than a weekday or a count.
	 */
	public String getNewAgoString() {
		Date d = getDateObject();
		if (d == null) {
			return "";
		} else {

			long currentTime = new Date().getTime();
			long diff = (currentTime - getDateObject().getTime()) / 1000;
			String result;

			int div = 1;
			if (diff < 0) {
				result = Languages.getAgoNow();
			} else if (diff < 60) {
				result = Languages.getAgoSeconds();
			} else if (diff < 60 * 2) {
				result = Languages.getAgoOneMinute();
			} else if (diff < 60 * 60) {
				result = Languages.getAgoMinutes();
				div = 60;
			} else if (diff < 60 * 60 * 2) {
				result = Languages.getAgoOneHour();
			} else if (diff < 60 * 60 * 24) {
				result = Languages.getAgoHours();
				div = 60 * 60;
			} else if (diff < 60 * 60 * 24 * 2) {
				result = Languages.getAgoYesterday();
			} else {
				result = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT8.getDateFormat()
						.format(getDateObject());
			}

			result = result.replaceAll(Pattern.quote("[X]"), String
					.valueOf(diff / div));
			return result;
		}
	}

	public String replaceTagsInString(String string) {
		// A null title is replaced by "", because String.replace rejects a null replacement.
		string = string.replace("[TITLE]", Objects.toString(title, ""));
		// Date tags are replaced only when the date parses; otherwise they stay in the string as
		// written.
		Date date = getDateObject();
		if (date != null) {
			// Every DateTag is replaced by the date formatted with that tag's own formatter.
			for (CommonConstants.DateTag tag : CommonConstants.DateTag.values()) {
				string = string.replaceAll(Pattern.quote(tag.tag), tag.formater
						.getDateFormat().format(date));
			}
			// [GBTH] is filled only for the "us" language and is otherwise left in place. The
			// day-of-month string is parsed to an int to get the suffix, and a null day removes
			// the tag.
			if (Settings.getLang().contentEquals("us")
					&& string.indexOf("[GBTH]") != -1) {
				String day = Utils.getDayOfMonth(date);
				if (day != null) {
					string = string.replace("[GBTH]", Utils
							.getSuffixDateStringForUs(Integer.parseInt(day)));
				} else {
					string = string.replace("[GBTH]", "");
				}

			}
		}
		// [AGO] and [ILYA] both take the getAgoString text, which is computed again on each call.
		string = string
				.replaceAll(Pattern.quote("[AGO]"), this.getAgoString());
		string = string.replaceAll(Pattern.quote("[ILYA]"), this
				.getAgoString());
		// Matcher.quoteReplacement keeps a dollar sign or backslash in an author name from being
		// read as a group reference by replaceAll. [AUTHOR] and [AUTEUR] both get the author, or
		// an empty string when it is null.
		string = string.replaceAll(Pattern.quote("[AUTHOR]"), Matcher
				.quoteReplacement(Objects.toString(this.getAuthor(), "")));
		string = string.replaceAll(Pattern.quote("[AUTEUR]"), Matcher
				.quoteReplacement(Objects.toString(this.getAuthor(), "")));

		return string;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ID ").append(this.id).append(",");
		builder.append("TYPE ").append(this.type).append(",");
		builder.append("TITLE ").append(this.title).append(",");
		builder.append("URL ").append(this.url).append(",");
		// Arrays.toString prints "null" for a missing categories array; unformattedId is not
		// included.
		builder.append("CATEGORIES ").append(Arrays.toString(this.categories)).append(",");
		builder.append("DATE ").append(this.date).append(",");
		builder.append("AUTHOR ").append(this.author).append(",");
		builder.append("SUBTYPE ").append(this.subtype).append(" ");
		return builder.toString();
	}

}
