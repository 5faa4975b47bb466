/*
 * Drives a GBMaps end to end on Robolectric. The lang, unit and json system properties choose the
 * saved settings and the input file, falling back to "us", "km" and example/map.json when unset.
 * The map parsed from JSON and the two copies rebuilt from a Parcel and from Java serialization
 * each go through print, so their output lines can be compared to see that nothing is lost.
 */
package com.obvizo.v2;

import android.content.Context;
import android.os.Parcel;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItemPhoto;
import com.obvizo.v2.models.GBMaps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's start, run by the README's example command and not by the normal test run. It
 * does the app's part: hands its Context to the settings, saves the language and unit given, builds
 * a GBMaps from the JSON file given and prints what each method gives, then the same after a Parcel
 * and after Java serialization.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	private static final String TEMPLATE = "[TITLE] | [CONTENT] | [URL_ITEM] | [LEADIN] | [ADDRESS] | [MAIL]"
			+ " | [WEBSITE] | [LAT] [LONG] | [DAY][GBTH] [MONTH] [YEAR] [TIME] | [AGO] | [ILYA] | [AUTHOR] | [AUTEUR]";

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Settings.setContext(app);
		// commit writes synchronously, so the saved language and unit are in place before the map
		// is built and printed.
		Settings.getPreferences().edit()
				.putString(Settings.PREF_LANG, System.getProperty("lang", "us"))
				.putString(Settings.PREF_UNIT, System.getProperty("unit", "km"))
				.commit();
		// The path is resolved against the working directory of the run.
		String json = new String(Files.readAllBytes(Paths.get(System.getProperty("json", "example/map.json"))),
				StandardCharsets.UTF_8);
		GBMaps map = new GBMaps(new JSONObject(json));
		print("From JSON", map);

		Parcel parcel = Parcel.obtain();
		map.writeToParcel(parcel, 0);
		// Writing leaves the position at the end, so it is moved back to the start before CREATOR
		// reads the same fields in the same order.
		parcel.setDataPosition(0);
		print("After a Parcel", GBMaps.CREATOR.createFromParcel(parcel));
		// recycle hands the Parcel back to the pool once the copy is built, so it must not be used
		// after this.
		parcel.recycle();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(map);
		}
		// Java serialization is a second route, separate from the Parcel one, that the map must
		// come back from intact.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			print("After Java serialization", (GBMaps) in.readObject());
		}
	}

	private static void print(String title, GBMaps map) {
		System.out.println("== " + title + " (language " + Settings.getLang() + ", unit "
				+ System.getProperty("unit", "km") + ")");
		System.out.println("Item " + map + "| UNFORMATTED ID " + map.getUnformattedId() + ", ITEM TYPE " + map.getItemType());
		System.out.println("Address " + map.getAddress() + ", phone " + map.getPhoneNumber() + ", email "
				+ map.getEmail() + ", website " + map.getWebsite() + ", latitude " + map.getLatitude()
				+ ", longitude " + map.getLongitude());
		System.out.println("Content " + map.getContent() + ", leadin " + map.getLeadin() + ", thumbnail "
				+ map.getThumbnail() + ", pin " + map.getPinIconUrl() + String.format(" #%08X",
				map.getPinIconColor()) + ", comments " + map.isCommentsEnabled() + " " + map.getNbComments()
				+ " " + map.getCommentsUrl() + " " + map.getCommentsPostUrl());
		for (GBItemPhoto image : map.getImages()) {
			System.out.println("Image " + image.getId() + " (" + image.getUnformattedId() + ", "
					+ image.getItemType() + ") " + image.getUrl());
		}
		System.out.println("Date " + map.getFormattedDate() + " | " + map.getPostedOnString());
		System.out.println("Ago " + map.getAgoString());
		System.out.println("New ago " + map.getNewAgoString());
		System.out.println("Template " + map.replaceTagsInString(TEMPLATE));
		System.out.println("Distance " + map.getDistanceString());
		// getPhoneNumberUrl is only called once a phone number was read.
		System.out.println("Phone URL " + (map.getPhoneNumber() != null ? map.getPhoneNumberUrl() : "(no phone)"));
	}
}
