package heweather.com.weathernetsdk.location;

/**
 * Last position known to {@link LocationHelper}, as "longitude,latitude" (GCJ-02), or null before
 * the first fix.
 */
public class LocationParams {
    /**
     * This is a plain static field, neither volatile nor guarded. A thread other than the writer
     * may read an older value.
     */
    public static String location;
}
