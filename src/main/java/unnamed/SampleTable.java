/*
 * Gives the section lengths of the Sample resource in order. openSection sums the lengths before a
 * section to find where it starts.
 */
package unnamed;

/**
 * Fixed table for the "Sample" dictionary file (tools/make_dictionaries.py writes it).
 */
public final class SampleTable extends DictionaryFile {
    private int[] table = {
            40, 24, 64, 24, 8, 48, 48, 40, 40, 16, 256, 256, 4, 40, 40 };

    public SampleTable() {
        super("Sample");
    }

    @Override
    public final int[] getTable() {
        return table;
    }

}
