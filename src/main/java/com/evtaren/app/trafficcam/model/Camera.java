/*
 * Holds one traffic camera as a database row, a parcelable value and a map cluster item. OrmLite
 * stores the annotated fields keyed by id; videoUrl has no annotation, so it is never stored.
 * Parceling writes and reads six fields in one fixed order and leaves out available and videoUrl,
 * so an unparceled camera has available back at its default true. Sorting compares location
 * ignoring case, and the map position, title and image description come from the coordinates,
 * location and viewDirection.
 */
package com.evtaren.app.trafficcam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.j256.ormlite.field.DatabaseField;

public class Camera implements Comparable<Camera>, Parcelable, ClusterItem {

    private static final String ID_COL = "id";
    public static final String AVAILABLE_COL = "available";
    private static final String HREF_COL = "href";
    private static final String LOCATION_COL = "location";
    private static final String LATITUDE_COL = "latitude";
    private static final String LONGITUDE_COL = "longitude";
    private static final String DIRECTION_COL = "viewDirection";

    @DatabaseField(columnName = ID_COL, id = true)
    public String id;

    @DatabaseField(columnName = AVAILABLE_COL)
    public boolean available = true;

    @DatabaseField(columnName = LOCATION_COL)
    public String location;

    @DatabaseField(columnName = HREF_COL)
    public String href;

    @DatabaseField(columnName = LATITUDE_COL)
    public double latitude;

    @DatabaseField(columnName = LONGITUDE_COL)
    public double longitude;

    public String videoUrl;

    @DatabaseField(columnName = DIRECTION_COL)
    public String viewDirection;

    public Camera() {
    }

    public Camera(String id, String location) {
        super();
        this.id = id;
        this.location = location;
    }

    @Override
    public int compareTo(Camera o) {
        // A null argument sorts before this camera; a null location on either side throws
        // NullPointerException.
        if (o == null) {
            return 1;
        }

        return this.location.compareToIgnoreCase(o.location);
    }

    @Override
    public String toString() {
        return "[Camera] id: " + this.id + ", available: " + this.available + ", location: " + this.location
                + ", latitude: " + this.latitude + ", longitude: " + this.longitude + ", href: " + this.href;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // this.available is excluded!
        dest.writeString(this.id);
        dest.writeString(this.location);
        dest.writeString(this.href);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.viewDirection);
    }

    /**
     * Reads must follow the write order in writeToParcel exactly (id, location, href, latitude,
     * longitude, viewDirection), or values land in the wrong fields.
     */
    public Camera(Parcel parcel) {
        // this.available is excluded!
        this.id = parcel.readString();
        this.location = parcel.readString();
        this.href = parcel.readString();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.viewDirection = parcel.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds Camera objects from a
     * parcel.
     */
    public static final Creator CREATOR = new Creator() {
        public Camera createFromParcel(Parcel in) {
            return new Camera(in);
        }

        public Camera[] newArray(int size) {
            return new Camera[size];
        }
    };

    @Override
    public LatLng getPosition() {
        // Allocates a new LatLng on every call from the stored coordinates.
        return new LatLng(this.latitude, this.longitude);
    }

    @Override
    public String getTitle() {
        return this.location;
    }

    @Override
    public String getSnippet() {
        return "";
    }

    public String getImageDescription() {
        return this.viewDirection;
    }
}
