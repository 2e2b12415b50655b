/*
 * Shifts a WGS-84 longitude/latitude to GCJ-02. It rejects values not on Earth and passes through
 * points outside a lon/lat box around China. Otherwise it computes north and east distances from
 * two series around 105°E, 35°N, then turns them into degrees with the ellipsoid's curvature at
 * that latitude.
 */
package heweather.com.weathernetsdk.location;

/**
 * Turns a GPS position (WGS-84) into the GCJ-02 grid the Chinese map services use. Positions
 * outside China are returned unchanged.
 */
public class CoordTransform {
    private static final double PI = Math.PI;
    // Krasovsky 1940 ellipsoid: semi-major axis and first eccentricity squared
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * @return {longitude, latitude}, or null when the input is not a position on Earth
     */
    public static double[] transform(double longitude, double latitude) {
        // NaN or out-of-range input gives null rather than a point, so callers must check before
        // reading the array.
        if (Double.isNaN(longitude) || Double.isNaN(latitude)
                || Math.abs(longitude) > 180 || Math.abs(latitude) > 90) {
            return null;
        }
        if (outOfChina(longitude, latitude)) {
            return new double[]{longitude, latitude};
        }
        // Both series take the point relative to 105°E, 35°N; their results are distances, scaled
        // into degrees below.
        double dLat = offsetLat(longitude - 105.0, latitude - 35.0);
        double dLon = offsetLon(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * PI;
        double magic = Math.sin(radLat);
        // magic becomes 1 − e²·sin²φ; at 30°N that is about 1 − 0.00669 × 0.25 ≈ 0.99833.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Dividing by the meridian radius A(1−e²)/(1−e²sin²φ)^1.5, times π/180, turns the north
        // distance into degrees of latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        // The east distance is divided by the parallel's radius N·cosφ, with N = A/√(1−e²sin²φ),
        // so the same distance spans more degrees farther north.
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{longitude + dLon, latitude + dLat};
    }

    private static boolean outOfChina(double lon, double lat) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double offsetLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double offsetLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
