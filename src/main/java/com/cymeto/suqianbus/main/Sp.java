/*
 * Wraps one multi-process MMKV store as a process-wide key-value settings helper with typed
 * getters that fall back to defaults. init(Context) must run first: it initializes MMKV and
 * creates the singleton. The constructor assigns the shared static store that every static method
 * reads, so calling them before init leaves that store null. The save, remove and clear methods
 * return the singleton so calls can be chained.
 */
package com.cymeto.suqianbus.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.util.Collections;
import java.util.Set;

public class Sp {
    private static Sp mInstance;
    private static MMKV mv;
    private Sp(){
        // The store is a static field that only this constructor sets, so it exists only after
        // get() has created the instance.
        mv = MMKV.mmkvWithID("cymeto", MMKV.MULTI_PROCESS_MODE);
    }

    public static void init(){}
    /**
     * The application context is passed to MMKV, and get() is then called so the store exists
     * before any static accessor runs.
     */
    public static void init(Context context){
        MMKV.initialize(context.getApplicationContext(), MMKVLogLevel.LevelDebug);
        Sp.get();
    }

    public static Sp get(){
        // Uses double-checked creation so that concurrent first calls build only one instance.
        if (mInstance==null){
            synchronized(Sp.class){
                if(mInstance==null){
                    mInstance = new Sp();
                }
            }
        }
        return mInstance;
    }
    public static boolean has(String key){
        return mv.containsKey(key);
    }
    /**
     * Copies an existing SharedPreferences file into the store and then clears that file, so a
     * second call finds it empty and imports nothing again.
     */
    public Sp importSharedPreferences(Context context,String file){
        SharedPreferences share=context.getSharedPreferences(file,Context.MODE_PRIVATE);
        if (share.getAll()!=null&& share.getAll().size()>0) {
            mv.importFromSharedPreferences(share);
            share.edit().clear().apply();
        }
        return mInstance;
    }
    /**
     * Chooses the encode overload by runtime type. Any other type is stored through toString(), so
     * getString is the way to read it back. A null value matches no instanceof test and reaches
     * toString(), which throws.
     */
    public static synchronized Sp save(String key,Object value){
        if (value instanceof String)mv.encode(key,(String) value);
        else if (value instanceof Integer)mv.encode(key,(Integer)value);
        else if (value instanceof Boolean)mv.encode(key,(Boolean)value);
        else if (value instanceof Float)mv.encode(key,(Float)value);
        else if (value instanceof Long)mv.encode(key,(Long)value);
        else if (value instanceof Double)mv.encode(key,(Double)value);
        else if (value instanceof byte[])mv.encode(key,(byte[])value);
        else mv.encode(key,value.toString());
        return mInstance;
    }
    public static Sp saveSet(String key, Set<String> sets){
        mv.encode(key,sets);
        return mInstance;
    }
    public static Sp saveParcelable(String key, Parcelable object){
        mv.encode(key,object);
        return mInstance;
    }
    /**
     * A missing key reads as 0. The getters below likewise fall back to 0, false, "", an empty set
     * or null.
     */
    public static Integer getInt(String key){
        return getInt(key, 0);
    }
    public static Integer getInt(String key, int defaultValue){
        return mv.decodeInt(key, defaultValue);
    }
    public static Double getDouble(String key){
        return mv.decodeDouble(key, 0);
    }
    public static Long getLong(String key){
        return getLong(key, 0l);
    }
    public static Long getLong(String key, Long defaultValue){
        return mv.decodeLong(key, defaultValue);
    }
    public static Boolean getBoolean(String key){
        return getBoolean(key, false);
    }
    public static Boolean getBoolean(String key, boolean defaultValue){
        return mv.decodeBool(key, defaultValue);
    }
    public static Float getFloat(String key){
        return mv.decodeFloat(key, 0);
    }
    public static byte[] getBytes(String key){
        return mv.decodeBytes(key);
    }
    public static String getString(String key){
        return getString(key, "");
    }
    public static String getString(String key, String defaultValue){
        return mv.decodeString(key, defaultValue);
    }
    public static Set<String> getStringSet(String key){
        return mv.decodeStringSet(key, Collections.<String>emptySet());
    }
    public static Parcelable getParcelable(String key){
        return mv.decodeParcelable(key, null);
    }
    public static Sp remove(String key){
        mv.removeValueForKey(key);
        return mInstance;
    }
    public static Sp clearAll(){
        mv.clearAll();
        return mInstance;
    }

    /**
     * Builds a debug dump of all entries. Each key is read as a string first and, if that is
     * empty, as an int. For example, keys a="x" and b=5 build ",a:x,b:5", and the leading comma is
     * then cut to give "a:x,b:5". If the key list is null, a fixed message is returned instead.
     */
    public static String getAll() {
        StringBuilder sb=new StringBuilder();
        String[] keys= mv.allKeys();
        if (keys==null)return "无sp记录";
        for(String key:keys){
            String s=mv.decodeString(key);
            if (TextUtils.isEmpty(s)){
                int i=mv.decodeInt(key);
                s=i+"";
            }
            sb.append(","+key+":"+s);
        }
        String s=sb.toString();
        // The length check keeps substring from running on an empty result when there are no keys.
        if(s.length()>1)s=s.substring(1);
        return s;
    }
}
