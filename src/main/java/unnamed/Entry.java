package unnamed;

// Where an entry's text lies: section address (0 = deleted) and offset in it.
public final class Entry {

    public int address;
    public int offset;

    public final boolean isDeleted() {
	return address == 0;
    }
}
