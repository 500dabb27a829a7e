/*
 * Holds four ZIP general-purpose flags as booleans that all start false. equals and hashCode both
 * use exactly these four, so equal objects hash alike. clone is a field copy, which is enough
 * because every field is primitive.
 */
package org.apache.commons.compress.archivers.zip;

public final class GeneralPurposeBit implements Cloneable {

    // Flag states compared by equals and hashCode
    private boolean languageEncodingFlag = false;

    private boolean dataDescriptorFlag = false;

    private boolean encryptionFlag = false;

    private boolean strongEncryptionFlag = false;


    /**
     * Object.clone copies all four booleans, and since the class implements Cloneable, the catch
     * branch cannot run.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            // impossible
            throw new RuntimeException("GeneralPurposeBit is not Cloneable?", ex);
        }
    }


    @Override
    public boolean equals(final Object o) {
        // instanceof is false for null, so equals(null) returns false; the class is final, so no
        // subclass can break symmetry.
        if (!(o instanceof GeneralPurposeBit)) {
            return false;
        }
        final GeneralPurposeBit g = (GeneralPurposeBit) o;
        return g.encryptionFlag == encryptionFlag
            && g.strongEncryptionFlag == strongEncryptionFlag
            && g.languageEncodingFlag == languageEncodingFlag
            && g.dataDescriptorFlag == dataDescriptorFlag;
    }

    @Override
    public int hashCode() {
        // Each flag adds 1 before a multiplier. Example: encryptionFlag only gives 1*17*13*7*3 = 4641;
        // dataDescriptorFlag only gives 3.
        int hashCode = encryptionFlag ? 1 : 0;
        hashCode *= 17;
        hashCode += strongEncryptionFlag ? 1 : 0;
        hashCode *= 13;
        hashCode += languageEncodingFlag ? 1 : 0;
        hashCode *= 7;
        hashCode += dataDescriptorFlag ? 1 : 0;
        hashCode *= 3;
        // All four true: 1*17=17, +1=18, *13=234, +1=235, *7=1645, +1=1646, *3=4938; all false
        // gives 0.
        return hashCode;
    }

}
