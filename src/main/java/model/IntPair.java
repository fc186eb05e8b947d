/*
 * Read-only pair of ints; the one-argument constructor leaves second at 0.
 */
package model;

public class IntPair {

    private int first;
    private int second;

    public IntPair(int first) {
        this.first = first;
    }

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }
}
