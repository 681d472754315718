/*
 * A pair of chars that DataLoader reads in from-then-to order.
 */
package unnamed;

public final class CharMapping {

    public char from;
    public char to;
}
