package org.apache.commons.compress.archivers.zip;

/**
 * How an extra field that cannot be parsed is treated: THROW, SKIP or READ, keys 0, 1 and 2. The
 * constructor is private, so no other values can exist.
 */
public final class UnparseableExtraField {

    public static final UnparseableExtraField THROW = new UnparseableExtraField(0);

    public static final UnparseableExtraField SKIP = new UnparseableExtraField(1);

    public static final UnparseableExtraField READ = new UnparseableExtraField(2);

    private final int key;

    /**
     * Only these three instances exist, so == compares them.
     */
    private UnparseableExtraField(final int value) {
        this.key = value;
    }

    /**
     * @return the wrapped value
     */
    public int getKey() {
        // Always 0, 1 or 2.
        return key;
    }

}
