/*
 * A saved place or search entry, stored through LitePal and passed between screens as a
 * Parcelable.
 */
package com.cymeto.suqianbus.trip.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

/**
 * 搜索记录、家/公司/常用地点（本地保存）
 */
public class Record extends LitePalSupport implements Parcelable {

    /**
     * Plain ints, compared by callers. Their meanings are not fixed here.
     */
    private int kind;
    private int typeCode;
    private String poiId;
    private String name;
    private String address;
    private double lat;
    private double lon;
    /**
     * An int despite the boolean-style getter name isBusLine.
     */
    private int busLine;
    private String busStationUid;

    /**
     * A public no-argument constructor lets LitePal build rows when reading them back.
     */
    public Record() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: kind, typeCode, poiId, name,
     * address, lat, lon, busLine, busStationUid. A new field must be added at the same place in
     * both methods, or every later field is read from the wrong bytes.
     */
    protected Record(Parcel in) {
        kind = in.readInt();
        typeCode = in.readInt();
        poiId = in.readString();
        name = in.readString();
        address = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        busLine = in.readInt();
        busStationUid = in.readString();
    }

    /**
     * The Parcelable contract looks up this static field to rebuild records and arrays of records.
     */
    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int isBusLine() {
        return busLine;
    }

    public void setBusLine(int busLine) {
        this.busLine = busLine;
    }

    public String getBusStationUid() {
        return busStationUid;
    }

    public void setBusStationUid(String busStationUid) {
        this.busStationUid = busStationUid;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the right flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        dest.writeInt(typeCode);
        dest.writeString(poiId);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeInt(busLine);
        dest.writeString(busStationUid);
    }
}
