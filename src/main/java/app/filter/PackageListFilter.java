package app.filter;

import com.lantavia.lambada.shared.context.AppContext;

import logging.Log2;

import app.packages.PackageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * {@link PackageListFilter} implements a filter that returns the installed packages among a fixed list of package names.
 *
 */
public abstract class PackageListFilter implements ContextAction {

    private static final String TAG = Log2.getTag(PackageListFilter.class);

    private final String[] items;

    /**
     * Creates a filter for the specified package names.
     *
     * @param items package names to match against installed packages
     */
    protected PackageListFilter(String[] items) {
        this.items = items;
    }

    /**
     * Returns the package names from the filter list that are installed on the device.
     *
     * @param context the device
     * @param findAll not used by this implementation
     * @return installed package names, or {@code null} if there is no list or none of its packages is installed
     */
    public List<String> filterItems(AppContext context, boolean findAll) {
        if (items == null) return null;

        // Keeps the order of items, and a name listed twice is returned twice.
        List<String> itemList = new ArrayList<>();
        for (String item : items) {
            if (PackageUtils.isPackageInstalled(context, item)) {
                itemList.add(item);
            }
        }
        return itemList.size() > 0 ? itemList : null;
    }

    /**
     * Returns all installed packages that match the filter.
     *
     * @param context the device
     * @return installed package names, or {@code null} if none match
     */
    public List<String> getMatching(AppContext context) {
        // filterItems ignores the flag, so passing false would give the same list.
        return filterItems(context, true);
    }

    /**
     * Returns the array itself, so changes made by the caller change the filter.
     */
    public String[] getItems() {
        return items;
    }

    /**
     * Runs the installed-package check for every listed name on each call.
     */
    public boolean hasMatches(AppContext context) {
        return getMatching(context) != null;
    }
}
