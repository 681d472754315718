/*
 * Supplies a fixed integer table for the dictionary registered under the name "OxfordBusiness" and
 * hands it out through getTable.
 */
package unnamed;

public final class OxfordBusinessTable extends DictionaryFile {
    private int[] table = {
            0x0136, 0x0024, 0x063e, 0x063e, 0xea56, 0x42f4, 0xd2e0, 0x3c40,
            0x03ff, 0xe870, 0xe92b, 0xea49, 0xe9f0, 0xea54, 0xe9a2, 0xea3e,
            0xea32, 0xea1b, 0xe9ef, 0xe9e6, 0xea2b, 0xe94d, 0xea54, 0xea2b,
            0xea52, 0xe9b2, 0x3039, 0x0010, 0x0682, 0x014c };
    
    public OxfordBusinessTable() {
        super("OxfordBusiness");
    }

    @Override
    public final int[] getTable() {
        // Returns the field itself, not a copy, so writes into the returned array change what
        // later calls see.
        return table;
    }

}
