/*
 * Wraps a String-to-String map so it can travel in a Parcel, with helpers that store int, long and
 * boolean values as strings. writeToParcel writes the map with writeMap, and CREATOR rebuilds an
 * instance whose constructor reads it back with readHashMap, so the two sides must stay matched.
 * get returns an empty string for absent keys, and toHashMap hands out a separate copy.
 */
package com.sdk.game.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class HashMapParcelable implements Parcelable {
    private HashMap<String, String> mParameters;

    public HashMapParcelable() {
        mParameters = new HashMap<>();
        mParameters.clear();
    }

    protected HashMapParcelable(Parcel in) {
        mParameters = new HashMap<>();
        mParameters.clear();
        // Replaces the empty map built just above with the one read from the parcel.
        mParameters = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<HashMapParcelable> CREATOR = new Creator<HashMapParcelable>() {
        @Override
        public HashMapParcelable createFromParcel(Parcel in) {
            return new HashMapParcelable(in);
        }

        @Override
        public HashMapParcelable[] newArray(int size) {
            return new HashMapParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(mParameters);
    }

    public void append(String key, String value) {
        mParameters.put(key, value);
    }

    public void append(String key, int value) {
        // Numbers are stored by string concatenation, so 42 becomes "42"; the long overload works
        // the same way.
        append(key, "" + value);
    }

    public void append(String key, long value) {
        append(key, "" + value);
    }

    public void append(String key, boolean value) {
        // Booleans go through the int overload, so true is stored as "1" and false as "0".
        append(key, value ? 1 : 0);
    }

    /**
     * An absent key yields an empty string rather than null, so it cannot be told apart from a key
     * stored with an empty value.
     */
    public String get(String key) {
        if (mParameters.containsKey(key)) {
            return mParameters.get(key);
        }
        return "";
    }


    public String[] keys() {
        return mParameters.keySet().toArray(new String[0]);
    }

    public HashMap<String, String> toHashMap() {
        // Builds a new map copied entry by entry, so changes to the returned map do not affect
        // this object.
        HashMap<String, String> hashMap = new HashMap<>();
        Object[] keys = mParameters.keySet().toArray();
        for (Object key:keys) {
            hashMap.put((String)key, mParameters.get(key));
        }
        return hashMap;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
