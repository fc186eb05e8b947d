/*
 * One detection event: an id plus optional type, label, size, offset and a start/end range, with a
 * constructor for each shape of event.
 */
package app.threat;

public class DetectionResult {

    private Integer type = null;
    private String label = null;
    private Integer size = null;
    private Integer offset = null;
    private int id;
    private int start = 0;
    private int end = 0;

    private DetectionResult(int id, Integer type, String label, Integer size, Integer offset) {
        this.id = id;
        this.label = label;
        this.size = size;
        this.offset = offset;
        this.type = type;
    }

    /**
     * start and end are unboxed here, so passing null for either throws NullPointerException;
     * offset stays null.
     */
    public DetectionResult(int id, Integer type, String label, Integer size, Integer start, Integer end) {
        this(id, type, label, size, null);
        this.start = start;
        this.end = end;
    }

    public DetectionResult(int id, int end, Integer offset) {
        this(id);
        this.end = end;
        this.offset = offset;
    }

    /**
     * A single position: end is set equal to start, so (id, 40) gives start 40 and end 40.
     */
    public DetectionResult(int id, int start) {
        this(id);
        this.start = start;
        this.end = start;
    }

    public DetectionResult(int id) {
        this.id = id;
    }

    public Integer getOffset() {
        return offset;
    }

    public String getLabel() {
        return label;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Returns a boxed int, so unlike getOffset and getType it is never null.
     */
    public Integer getStart() {
        return start;
    }

    public Integer getEnd() {
        return end;
    }

    public int getId() {
        return id;
    }
}
