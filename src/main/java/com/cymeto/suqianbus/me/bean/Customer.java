/*
 * Carries one custom bus route across an Intent as a Parcelable. It holds an id, the trip type,
 * the two stop names and the price. The Parcel constructor and writeToParcel must handle fields in
 * the same order.
 */
package com.cymeto.suqianbus.me.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定制公交线路：i_double 0 单程，1 往返
 */
public class Customer implements Parcelable {

    private int id;
    private int i_double;
    private String from_station;
    private String to_station;
    private double price;

    public Customer() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: int id, int i_double, two
     * strings, then a double. Any reordering here or there shifts every later value.
     */
    protected Customer(Parcel in) {
        id = in.readInt();
        i_double = in.readInt();
        from_station = in.readString();
        to_station = in.readString();
        price = in.readDouble();
    }

    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel in) {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getI_double() {
        return i_double;
    }

    public String getFrom_station() {
        return from_station;
    }

    public String getTo_station() {
        return to_station;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means writing it here and reading it at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(i_double);
        dest.writeString(from_station);
        dest.writeString(to_station);
        dest.writeDouble(price);
    }
}
