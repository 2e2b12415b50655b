/*
 * Stand-in helper (not a library): the paging the AMap and Baidu search stand-ins apply.
 */
package stubdata;

public final class Pages {
    private Pages() {
    }

    /** {from, to, pageCount} of page pageNumber (from 1) of size pageSize over total items. */
    public static int[] page(int total, int pageSize, int pageNumber) {
        int size = pageSize > 0 ? pageSize : 20;
        int number = Math.max(1, pageNumber);
        int from = Math.min(total, (number - 1) * size);
        int to = Math.min(total, from + size);
        return new int[]{from, to, (total + size - 1) / size};
    }
}
