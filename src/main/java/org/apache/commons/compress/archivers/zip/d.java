package org.apache.commons.compress.archivers.zip;

/**
 * Fixed set of three wrapped ints, 0, 1 and 2. The constructor is private, so no other values can
 * exist.
 */
public final class d {

    public static final d a = new d(0);

    public static final d b = new d(1);

    public static final d c = new d(2);

    private final int d;

    private d(final int value) {
        this.d = value;
    }

    /**
     * @return the wrapped value
     */
    public int a() {
        return d;
    }

}
