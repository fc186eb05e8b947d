/*
 * Wraps one integer type value in a public, mutable field.
 */
package activityresult;

public class ItemType {

    public int type;

    public ItemType(int type){
        this.type = type;
    }
}
