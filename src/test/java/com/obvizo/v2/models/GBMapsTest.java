/*
 * Checks GBMaps against JSON input under Robolectric: which fields it reads and the defaults it
 * fills in, that a Parcel or Java serialization gives back the same item, and how its date, ago,
 * template, distance and phone texts follow the saved language and unit. setUp hands the
 * application context to Settings before each test, and save commits one preference at a time, so
 * each test sets only what it needs. Dates are placed relative to the current time, so the ago
 * ranges hold whenever the tests run.
 */
package com.obvizo.v2.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;

import com.obvizo.v2.data.Settings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GBMapsTest {

	/**
	 * FULL uses single quotes, which org.json accepts. Its images list holds a bare string between
	 * two objects, and the tests expect that string to be skipped, leaving two images.
	 */
	private static final String FULL = "{'id':'7','type':'maps','title':'Museum','date':'2026-03-02 14:30:00',"
			+ "'author':'Ann','address':'1 Main St','phoneNumber':'+33 (0)1 23','email':'a@b.c','website':'w.c',"
			+ "'latitude':45.5,'longitude':4.25,'leadin':'Open','pinIconColor':'#FF0000','distance':'2.5',"
			+ "'commentsEnabled':true,'nbComments':3,"
			+ "'images':[{'id':'1','url':'u1'},'skipped',{'id':'2','url':'u2'}]}";

	@Before
	public void setUp() {
		Settings.setContext(RuntimeEnvironment.getApplication());
	}

	private static void save(String key, String value) {
		Settings.getPreferences().edit().putString(key, value).commit();
	}

	private static GBMaps map(String json) throws Exception {
		return new GBMaps(new JSONObject(json));
	}

	private static GBMaps mapOfDate(String date) throws Exception {
		return map("{'id':'7','type':'maps','title':'T','date':'" + date + "'}");
	}

	private static Date secondsAgo(long seconds) {
		return new Date(System.currentTimeMillis() - seconds * 1000);
	}

	private static GBMaps mapSecondsAgo(long seconds) throws Exception {
		// The date is written with the same pattern as the first entry of
		// CommonConstants.FORMATERS, in the default time zone, so it reads back as the same
		// instant.
		return mapOfDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(secondsAgo(seconds)));
	}

	private static void assertImages(GBMaps map) {
		assertEquals(2, map.getImages().size());
		assertEquals("photo1", map.getImages().get(0).getId());
		assertEquals("1", map.getImages().get(0).getUnformattedId());
		assertEquals("u2", map.getImages().get(1).getUrl());
		assertEquals(GBItem.GBItemType.PHOTO, map.getImages().get(1).getItemType());
	}

	@Test
	public void readsMapFromJson() throws Exception {
		GBMaps map = map(FULL.replace("'title':'Museum'", "'title':null"));
		assertEquals("maps7", map.getId());
		assertEquals("7", map.getUnformattedId());
		assertNull(map.getTitle());
		// With no url in the JSON the url is expected to be "", while a null title stays null.
		assertEquals("", map.getUrl());
		assertEquals("2026-03-02 14:30:00", map.getDate());
		assertEquals("Ann", map.getAuthor());
		assertEquals(45.5f, map.getLatitude(), 0f);
		assertEquals(Color.RED, map.getPinIconColor());
		assertEquals(GBItem.GBItemType.MAPS, map.getItemType());
		assertImages(map);

		// Without a type, the id and even the given title are expected to be null, while the
		// unformatted id is still read.
		GBMaps noType = map("{'id':'7','title':'Museum'}");
		assertEquals("7", noType.getUnformattedId());
		assertNull(noType.getId());
		assertNull(noType.getTitle());
	}

	@Test
	public void pinColourFromHexNameOrTransparent() throws Exception {
		assertEquals(Color.BLUE, map("{'id':'7','type':'maps','pinIconColor':'blue'}").getPinIconColor());
		// The name "transparent", a missing key, JSON null and "" are all expected to give colour
		// 0.
		assertEquals(0, map("{'id':'7','type':'maps','pinIconColor':'transparent'}").getPinIconColor());
		assertEquals(0, map("{'id':'7','type':'maps'}").getPinIconColor());
		assertEquals(0, map("{'id':'7','type':'maps','pinIconColor':null}").getPinIconColor());
		assertEquals(0, map("{'id':'7','type':'maps','pinIconColor':''}").getPinIconColor());
	}

	@Test
	public void comesBackFromParcel() throws Exception {
		GBMaps map = map(FULL);
		Bundle bundle = new Bundle();
		bundle.putParcelable("map", map);
		// Once put in a Bundle, the map is expected to carry no file descriptors.
		assertFalse(bundle.hasFileDescriptors());
		Parcel parcel = Parcel.obtain();
		map.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		GBMaps copy = GBMaps.CREATOR.createFromParcel(parcel);
		assertEquals(map.toString(), copy.toString());
		assertEquals("7", copy.getUnformattedId());
		assertEquals("1 Main St", copy.getAddress());
		assertEquals(4.25f, copy.getLongitude(), 0f);
		// Content, absent from FULL, comes back as "" rather than null.
		assertEquals("", copy.getContent());
		assertEquals(Color.RED, copy.getPinIconColor());
		assertEquals("2.5km", copy.getDistanceString());
		assertEquals(true, copy.isCommentsEnabled());
		assertEquals(3, copy.getNbComments());
		assertImages(copy);
	}

	@Test
	public void comesBackFromJavaSerialization() throws Exception {
		GBMaps map = map(FULL);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(map);
		}
		GBMaps copy = (GBMaps) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(map.toString(), copy.toString());
		assertEquals("a@b.c", copy.getEmail());
		assertImages(copy);
	}

	@Test
	public void formatsDateForSavedLanguage() throws Exception {
		GBMaps map = mapOfDate("2026-03-05 14:30:00");
		// Each save replaces the language, and getFormattedDate reads it again on every call, so
		// one map is formatted three ways: Japanese digits, a German month name with Uhr, and
		// dd/MM/yyyy for "fr".
		save(Settings.PREF_LANG, "jp");
		assertEquals("2026/03/05", map.getFormattedDate());
		save(Settings.PREF_LANG, "de");
		assertEquals("05. März 2026, 14:30 Uhr", map.getFormattedDate());
		save(Settings.PREF_LANG, "fr");
		assertEquals("05/03/2026", map.getFormattedDate());
		assertEquals("Posted on 05/03/2026", map.getPostedOnString());
		// The two texts name the same instant, one with a +0000 offset and one with +01:00, so
		// both must give the same milliseconds.
		assertEquals(1772721000000L, map.getDateObject("2026-03-05T14:30:00+0000").getTime());
		assertEquals(1772721000000L, map.getDateObject("2026-03-05T15:30:00+01:00").getTime());
	}

	@Test
	public void unparsableOrAbsentDateGivesEmptyTexts() throws Exception {
		// A date no format can read and a missing date behave alike: every date text is "", and
		// date tags stay unfilled in the template.
		for (GBMaps map : new GBMaps[] { mapOfDate("yesterday"), map("{'id':'7','type':'maps','title':'T'}") }) {
			assertEquals("", map.getFormattedDate());
			assertEquals("", map.getPostedOnString());
			assertEquals("", map.getAgoString());
			assertEquals("", map.getNewAgoString());
			assertEquals("T [DAY]", map.replaceTagsInString("[TITLE] [DAY]"));
		}
	}

	@Test
	public void agoStringOfEachRange() throws Exception {
		// A date an hour in the future is expected to read "now".
		assertEquals("now", mapSecondsAgo(-3600).getAgoString());
		long minute = 60, hour = 60 * minute, day = 24 * hour;
		// Each pair is a number of seconds ago and the expected text. The extra seconds, as in 5
		// minutes and 10, keep a case off its boundary, and 735 days still reads "one year ago".
		Object[][] ranges = { { 20L, "a few seconds ago" }, { 90L, "one minute ago" },
				{ 5 * minute + 10, "5 minutes ago" }, { 90 * minute, "one hour ago" },
				{ 3 * hour + 10, "3 hours ago" }, { 30 * hour, "yesterday" }, { 10 * day, "10 days ago" },
				{ 40 * day, "one month ago" }, { 70 * day, "2 months ago" }, { 400 * day, "one year ago" },
				{ 735 * day, "one year ago" }, { 800 * day, "2 years ago" } };
		for (Object[] range : ranges) {
			assertEquals(range[1], mapSecondsAgo((Long) range[0]).getAgoString());
		}
		// Three days ago is expected to show the English weekday name rather than a count.
		assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(secondsAgo(3 * day)),
				mapSecondsAgo(3 * day).getAgoString());
	}

	@Test
	public void newAgoStringIsAbsolutePastTwoDays() throws Exception {
		assertEquals("3 hours ago", mapSecondsAgo(3 * 3600 + 10).getNewAgoString());
		// Ten days ago, past the two-day range, is expected as the absolute date in the UK
		// pattern.
		assertEquals(new SimpleDateFormat("dd MMMM yyyy", Locale.UK).format(secondsAgo(10 * 86400)),
				mapSecondsAgo(10 * 86400).getNewAgoString());
	}

	@Test
	public void fillsTemplate() throws Exception {
		GBMaps map = map(FULL.replace("'title':'Museum',", "").replace("'email':'a@b.c',", "").replace("'leadin':'Open',", ""));
		String template = "[TITLE]|[CONTENT]|[URL_ITEM]|[LEADIN]|[ADDRESS]|[MAIL]|[WEBSITE]|[LAT]|[LONG]"
				+ "|[DAY][GBTH] [MONTH] [YEAR] [TIME]|[AUTHOR]|[AUTEUR]";
		// null title, content, leadin and email give "", the other tags are still filled
		assertEquals("||||1 Main St||w.c|45.5|4.25|2nd March 2026 14:30|Ann|Ann", map.replaceTagsInString(template));
		// With content and url added before title, every tag is filled, and [AUTHOR] and [AUTEUR]
		// both give the author.
		map = map(FULL.replace("'title'", "'content':'C','url':'U','title'"));
		assertEquals("Museum|C|U|Open|1 Main St|a@b.c|w.c|45.5|4.25|2nd March 2026 14:30|Ann|Ann",
				map.replaceTagsInString(template));
		// [AGO] and [ILYA] both take the ago text.
		assertEquals(map.getAgoString() + " " + map.getAgoString(), map.replaceTagsInString("[AGO] [ILYA]"));
	}

	@Test
	public void dayOrdinalSuffixOnlyForUs() throws Exception {
		String[] suffixes = { "1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "22nd", "23rd", "30th" };
		for (String expected : suffixes) {
			// The day is zero-padded into the date text, so "1st" gives "01", and [DAY] writes it
			// back without the zero.
			String day = String.format("%02d", Integer.parseInt(expected.substring(0, expected.length() - 2)));
			assertEquals(expected, mapOfDate("2026-01-" + day + " 10:00:00").replaceTagsInString("[DAY][GBTH]"));
		}
		// With no language saved, which reads as "us", the suffix is added. With "fr", [GBTH] is
		// left as written.
		save(Settings.PREF_LANG, "fr");
		assertEquals("2[GBTH]", mapOfDate("2026-03-02 10:00:00").replaceTagsInString("[DAY][GBTH]"));
	}

	@Test
	public void distanceInSavedUnit() throws Exception {
		// Below one kilometre the distance is expected in whole metres, so 0.4567 gives 456. Above
		// it, 150.7 gives 150 and 5.0 gives 5, while 2.5 keeps its decimal.
		assertEquals("456m", map("{'id':'7','type':'maps','distance':'0.4567'}").getDistanceString());
		assertEquals("2.5km", map("{'id':'7','type':'maps','distance':'2.5'}").getDistanceString());
		assertEquals("5km", map("{'id':'7','type':'maps','distance':'5.0'}").getDistanceString());
		assertEquals("150km", map("{'id':'7','type':'maps','distance':'150.7'}").getDistanceString());
		assertEquals("", map("{'id':'7','type':'maps'}").getDistanceString());
		assertEquals("", map("{'id':'7','type':'maps','distance':null}").getDistanceString());
		assertEquals("", map("{'id':'7','type':'maps','distance':''}").getDistanceString());
		save(Settings.PREF_UNIT, Settings.UNIT_MILES);
		// In miles, 2.5 km is 2.5 × 0.621371 ≈ 1.553, shown as 1.6, and 200 km ≈ 124.27, shown as
		// 124.
		assertEquals("1.6 miles", map("{'id':'7','type':'maps','distance':'2.5'}").getDistanceString());
		assertEquals("124 miles", map("{'id':'7','type':'maps','distance':'200'}").getDistanceString());
	}

	@Test
	public void phoneNumberUrlKeepsDigits() throws Exception {
		// Only the digits of "+33 (0)1 23" are kept, giving 330123.
		assertEquals("tel:330123", map(FULL).getPhoneNumberUrl());
	}
}
