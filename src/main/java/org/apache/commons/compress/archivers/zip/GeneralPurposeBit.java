package org.apache.commons.compress.archivers.zip;

/**
 * Four flag states. equals compares all four, and hashCode mixes all four, so equal objects hash
 * alike.
 */
public final class GeneralPurposeBit implements Cloneable {

    // Flag states compared by equals and hashCode
    private boolean a = false;

    private boolean b = false;

    private boolean c = false;

    private boolean d = false;


    @Override
    public Object clone() {
        try {
            // A shallow copy is enough because every field is a primitive boolean.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            // impossible
            throw new RuntimeException("GeneralPurposeBit is not Cloneable?", ex);
        }
    }


    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof GeneralPurposeBit)) {
            return false;
        }
        final GeneralPurposeBit g = (GeneralPurposeBit) o;
        return g.c == c
            && g.d == d
            && g.a == a
            && g.b == b;
    }

    @Override
    public int hashCode() {
        // Each flag adds 1 before a multiplier. Example: c only gives 1*17*13*7*3 = 4641; b only
        // gives 3.
        int hashCode = c ? 1 : 0;
        hashCode *= 17;
        hashCode += d ? 1 : 0;
        hashCode *= 13;
        hashCode += a ? 1 : 0;
        hashCode *= 7;
        hashCode += b ? 1 : 0;
        hashCode *= 3;
        return hashCode;
    }

}
