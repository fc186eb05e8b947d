/*
 * Holds one float value together with a title, color, position, group and alpha. Value, color and
 * alpha can be changed after construction; the other fields are fixed.
 */
package accessibility;

public class TitledValue {
    public static final Companion Companion = new Companion();
    private float value;
    private String title;
    private int color;
    private int position;
    private int group;
    private int alpha;

    public TitledValue(float newValue, String newTitle, int newColor, int newPosition, int newGroup, int newAlpha) {
        value = newValue;
        title = newTitle;
        color = newColor;
        position = newPosition;
        group = newGroup;
        alpha = newAlpha;
    }

    public final int getPosition() {
        return this.position;
    }

    public final int getColor() {
        return this.color;
    }

    public final int getAlpha() {
        return this.alpha;
    }

    public final float getValue() {
        return this.value;
    }

    public final int getGroup() {
        return this.group;
    }

    public final void setColor(int i) {
        this.color = i;
    }

    public final void setAlpha(int i) {
        this.alpha = i;
    }

    public final void setValue(float f) {
        this.value = f;
    }

    /**
     * Prints only the value, so 2.5f gives "2.5"; the title and the other fields are left out.
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * Empty nested class with a private constructor; its single instance is the Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
