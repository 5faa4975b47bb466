/*
 * Adds location data to an item, with coordinates, address, contact details, a pin icon, distance,
 * comment settings and photos, and formats it for display. Values come either from server JSON in
 * the public constructor or from a Parcel, where the base constructor calls the overridden
 * getFromParcel. writeToParcel must write the fields in exactly the order getFromParcel reads
 * them, after the base fields. getDistanceString turns the distance into a metric or miles label,
 * and replaceTagsInString fills map tags before handing the string to the base class for the
 * common ones.
 */
package com.obvizo.v2.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.utils.GBLog;
import com.obvizo.v2.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Map item built from a server response or restored from a Parcel.
 */
public class GBMaps extends GBItem {

    private static final String TAG = GBMaps.class.getSimpleName();
    private String categoryLabel;
    private String content;
    private String thumbnail;
    private String smallThumbnail;
    private String largeThumbnail;
    private String leadin;
    private float longitude;
    private float latitude;
    private String address;
    private String phoneNumber;
    private String email;
    private String website;
    /**
     * Kilometres, since getDistanceString passes it to convertKmIntoMiles; -1 when the server
     * sends none, and getDistanceString shows nothing for any value not above 0.
     */
    private float distance;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private int nbComments;
    /**
     * Photos built from the images array; both getFromParcel and the JSON constructor leave this
     * list non-null.
     */
    private List<GBItemPhoto> images;
    private String summary;
    private String pinIconUrl;
    /**
     * ARGB color int; 0, which is Color.TRANSPARENT, when the server gives no usable color.
     */
    private int pinIconColor;


    /**
     * Required by Parcelable to rebuild a GBMaps from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<GBMaps> CREATOR = new Parcelable.Creator<GBMaps>() {
        public GBMaps createFromParcel(Parcel p) {
            return new GBMaps(p);
        }

        public GBMaps[] newArray(int size) {
            return new GBMaps[size];
        }
    };

    // Fields, including distance, are read by getFromParcel from the super constructor
    private GBMaps(Parcel p) {
        // The subclass fields have no initializers; an initializer would run after super returns
        // and overwrite the values just read from the Parcel.
        super(p);
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // Base fields go first, then these in the exact order getFromParcel reads them; changing
        // one side without the other misreads every later field.
        super.writeToParcel(p, flags);
        p.writeString(address);
        p.writeString(phoneNumber);
        p.writeString(email);
        p.writeString(website);
        p.writeFloat(longitude);
        p.writeFloat(latitude);
        p.writeString(categoryLabel);
        // Content is written as a length followed by a byte array, so getFromParcel can size its
        // buffer before readByteArray. A null content is written as zero bytes and comes back as
        // an empty string, not null; both sides use the platform default charset.
        byte[] b = content != null ? content.getBytes() : new byte[0];
        p.writeInt(b.length);
        p.writeByteArray(b);
        p.writeString(thumbnail);
        p.writeString(smallThumbnail);
        p.writeString(largeThumbnail);
        p.writeString(pinIconUrl);
        p.writeInt(pinIconColor);
        p.writeString(leadin);
        p.writeString(summary);
        p.writeFloat(distance);
        // The boolean travels as one byte, 1 for true.
        p.writeByte((byte) (commentsEnabled ? 1 : 0));
        p.writeString(commentsUrl);
        p.writeString(commentsPostUrl);
        p.writeInt(nbComments);
        p.writeTypedList(images);
    }

    @Override
    public void getFromParcel(Parcel p) {
        super.getFromParcel(p);
        address = p.readString();
        phoneNumber = p.readString();
        email = p.readString();
        website = p.readString();
        longitude = p.readFloat();
        latitude = p.readFloat();
        categoryLabel = p.readString();
        int length = p.readInt();
        byte[] b = new byte[length];
        p.readByteArray(b);
        content = new String(b);
        thumbnail = p.readString();
        smallThumbnail = p.readString();
        largeThumbnail = p.readString();
        pinIconUrl = p.readString();
        pinIconColor = p.readInt();
        leadin = p.readString();
        summary = p.readString();
        distance = p.readFloat();
        commentsEnabled = p.readByte() == 1;
        commentsUrl = p.readString();
        commentsPostUrl = p.readString();
        nbComments = p.readInt();
        images = p.createTypedArrayList(GBItemPhoto.CREATOR);
        // A null list written by writeTypedList comes back as null; an empty list replaces it so
        // getImages returns a list.
        if (images == null) {
            images = new ArrayList<GBItemPhoto>();
        }
    }

    public GBMaps(JSONObject o) {
        super(o);
        distance = -1;
        address = o.optString("address", "");
        phoneNumber = o.optString("phoneNumber",null); 
        email = o.optString("email",null);
        website = o.optString("website", null);
        // optDouble without a fallback gives NaN for a missing or non-numeric value, so an absent
        // coordinate becomes a float NaN rather than 0.
        longitude = (float) o.optDouble("longitude");
        latitude = (float) o.optDouble("latitude");
        categoryLabel = o.optString("categoryLabel",null);
        content = o.optString("content",null);
        thumbnail = o.optString("thumbnail",null);
        smallThumbnail = o.optString("smallThumbnail",null);
        largeThumbnail = o.optString("largeThumbnail",null);
        pinIconUrl = o.optString("pinIconUrl",null);
        final String color = o.isNull("pinIconColor") ? "transparent" : o.optString("pinIconColor","transparent");
        // "transparent", like an absent, null or empty value, maps to 0, a fully transparent ARGB
        // color. Any other value goes to Color.parseColor, which throws IllegalArgumentException
        // on an unknown format; that is not caught here.
        if (!(color.contentEquals("transparent") || color.isEmpty()))
            pinIconColor = Color.parseColor(color);
        else
            pinIconColor = Color.TRANSPARENT;
        leadin = o.optString("leadin", null);
        summary = o.optString("summary", "");
        // A distance that is absent, null, empty or not a number stays -1.
        distance = (float) o.optDouble("distance", -1);
        commentsEnabled = o.optBoolean("commentsEnabled");
        commentsUrl = o.optString("commentsUrl", null);
        commentsPostUrl = o.optString("commentsPostUrl",null);
        // Missing comment settings give false and 0.
        nbComments = o.optInt("nbComments");
        images = new ArrayList<GBItemPhoto>();
        final JSONArray jsonArray = o.optJSONArray("images");
        if (jsonArray != null) {
            // Elements that are not JSON objects are skipped; each one kept becomes a GBItemPhoto
            // from its id and url, either of which may be null.
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    final String url = json.optString("url", null);
                    final String id = json.optString("id", null);
                    images.add(new GBItemPhoto(id, url));
                }
            }
        }
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.MAPS;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberUrl() {
        StringBuffer phoneNumberURL = new StringBuffer("tel:");
        // Strips every non-digit, so "(01) 23-45" gives "tel:012345"; phoneNumber must not be
        // null, since the replaceAll call on it would throw.
        phoneNumberURL.append(phoneNumber.replaceAll("\\D", ""));
        return phoneNumberURL.toString();
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite(){
        return website;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPinIconUrl() {
        return pinIconUrl;
    }

    public int getPinIconColor() {
        return pinIconColor;
    }

    public String getLeadin() {
        return leadin;
    }

    public List<GBItemPhoto> getImages() {
        return images;
    }

    public int getNbComments() {
        return nbComments;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getCommentsPostUrl() {
        return commentsPostUrl;
    }

    public String getDistanceString(){
        String distanceString = "";
        // A distance of -1, 0 or NaN fails this test and gives an empty string.
        if (distance > 0){
            if (Utils.useMilesFromPreferences()){
                float distanceMiles = Utils.convertKmIntoMiles(distance);
                // Under 100, ###.# keeps one optional decimal: 12.34 gives "12.3" and 5.0 gives
                // "5". From 100 up the value is truncated, so 150.7 gives "150". DecimalFormat
                // uses the default locale, so the decimal separator may be a comma.
                if (distanceMiles < 100){
                    DecimalFormat dc = new DecimalFormat("###.#");
                    distanceString = dc.format(distanceMiles) + " miles";
                } else {
                    distanceString = (int)distanceMiles + " miles";
                }
            } else {
                // Below 1 km the value is shown in whole metres, truncated: 0.4567 gives "456m".
                if (distance < 1){
                    distanceString = (int)(distance*1000) + "m";
                } else if (distance < 100){
                    DecimalFormat dc = new DecimalFormat("###.#");
                    distanceString = dc.format(distance) + "km";
                } else {
                    distanceString = (int)distance + "km";
                }
            }
        }
        return distanceString;
    }

    @Override
    public String replaceTagsInString(String originalString) {
        // A null value is replaced by "", because String.replace rejects a null replacement. One
        // exception skips the remaining replacements here. Replacements already made are kept, and
        // the base tags are still replaced afterwards.
        try {
            // Map tags are replaced before the base class call, which then fills the title, date,
            // ago and author tags.
            originalString = originalString.replace("[CONTENT]", Objects.toString(getContent(), ""));
            originalString = originalString.replace("[URL_ITEM]", Objects.toString(getUrl(), ""));
            originalString = originalString.replace("[LEADIN]", Objects.toString(getLeadin(), ""));
            originalString = originalString.replace("[ADDRESS]", Objects.toString(getAddress(), ""));
            originalString = originalString.replace("[MAIL]", Objects.toString(getEmail(), ""));
            originalString = originalString.replace("[WEBSITE]", Objects.toString(getWebsite(), ""));
            // Coordinates use Float.toString, so 48.85 gives "48.85", and a coordinate the JSON
            // left unset gives "NaN".
            originalString = originalString.replace("[LAT]", getLatitude() + "");
            originalString = originalString.replace("[LONG]", getLongitude() + "");
        } catch (Exception e) {
            GBLog.important(TAG, e.getMessage());
        }
        return super.replaceTagsInString(originalString);
    }
}
