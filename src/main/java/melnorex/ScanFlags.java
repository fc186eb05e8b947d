/*
 * Three scan flags, each carrying a distinct power-of-two integer value.
 */
package melnorex;

public enum ScanFlags
{
    EVENTS(1),
    CONTROL(2),
    PRESCAN(4);

    private int value;

    ScanFlags(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
