/*
 * Pairs a NetworkName with an ItemType, so that a single list can hold both header rows and app
 * rows for the adapter.
 */
package app.applock;

import app.command.NetworkName;

public class AppListItem
{
    public enum ItemType
    {
        APP_ITEM, HEADER;
    }

    private NetworkName app;
    
    private ItemType type;

    
    AppListItem( NetworkName app, ItemType type)
    {
        this.app = app;
        this.type = type;
    }

    /**
     * Two items are equal only when the other item's app is non-null and both getSsid values
     * match. The type is not compared.
     */
    @Override
    public boolean equals( Object obj ) {
        if ( obj instanceof AppListItem) {
            NetworkName app = ( (AppListItem)obj ).getApp();
            if ( app != null)
            {
                return app.getSsid().equals( this.app.getSsid());
            }
        }
        return false;
    }

    public NetworkName getApp()
    {
        return app;
    }

    ItemType getType()
    {
        return type;
    }
    
}  // end class AppListItem
