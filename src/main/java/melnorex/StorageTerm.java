/*
 * Two storage terms, short and long, mapped to integer values 1 and 2.
 */
package melnorex;

public enum StorageTerm
{
    SHORT_TERM(1),
    LONG_TERM(2);

    private int value;

    StorageTerm(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
