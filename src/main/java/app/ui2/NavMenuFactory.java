/*
 * Chooses the navigation menu implementation from a flag; each call returns a new instance.
 */
package app.ui2;

import com.lantavia.security.material.BottomMenu;
import com.lantavia.security.material.NavMenu;
import com.lantavia.security.material.SideMenu;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NavMenuFactory {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final NavMenu createMenu(boolean sideMenu) {
        return Companion.createMenu(sideMenu);
    }

    public final static class Companion {
        /**
         * true yields a SideMenu, and false yields a BottomMenu.
         */
        public final NavMenu createMenu(boolean sideMenu) {
            if (sideMenu) {
                return new SideMenu();
            }
            return new BottomMenu();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
           this();
        }
    }

}
