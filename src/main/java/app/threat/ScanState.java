/*
 * Mutable holder of one detection's id, name, count, length and offset, which reset returns to the
 * values a new instance starts with.
 */
package app.threat;

public final class ScanState {

    /**
     * -1 marks that no id is set; both a new instance and reset use it.
     */
    private int id = -1;

    private int count;

    private String name;

    private int length;

    private int offset;

    public final void reset() {
        id = -1;
        name = null;

        count = 0;
        length = 0;
        offset = 0;
    }

    public final int getCount() {
        return count;
    }

    public final String getName() {
        return name;
    }

    public final int getId() {
        return id;
    }

    public final int getLength() {
        return length;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setName(String name) {
        // Null is ignored, so a name once set survives until reset clears it.
        if (name != null) {
            this.name = name;
        }
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setLength(int length) {
        this.length = length;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }
}
