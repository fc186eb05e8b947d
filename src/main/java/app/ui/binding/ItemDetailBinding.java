/*
 * Binds one account-leak row, pushing an AccountLeakItem's observable colors, visibilities, status
 * text and icon into the row's views and forwarding row clicks to a ResultCallback. Each
 * observable of the item is registered under a local field slot 0–5. A change in one slot sets one
 * bit in dirtyFlags, and setItem and setClickListener set their own bits. requestRebind then leads
 * to executeBindings, which takes and clears the bits and updates only the views whose mask
 * overlaps them. After construction, every access to the dirtyFlags field runs inside
 * synchronized(this).
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import accessibility.ViewBindingsKt;
import accountprivacy.AccountLeakItem;
import accountprivacy.ResultCallback;
import app.breach.BreachAccount;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import android.widget.ProgressBar;
import com.ssd.android.vipre.R;
import androidx.appcompat.content.res.AppCompatResources;
import view.click.ClickForwarder;

public class ItemDetailBinding extends NavigateItemBinding implements ClickForwarder.ClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    private final ProgressBar progressBar;
    private final android.view.View.OnClickListener clickCallback;
    /**
     * Pending work bits: 0x1 email color, 0x2 details visibility, 0x4 arrow visibility, 0x8
     * details text, 0x10 icon background, 0x20 scan visibility, 0x40 item, 0x80 click listener,
     * 0x100 full rebind. The -1L start sets every bit until the constructor's invalidateAll
     * replaces it with 0x100.
     */
    private long dirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // horizontalSeparator is located by its id and lands in slot 7 of the eight-slot array
        // that mapBindings fills; the constructor passes that slot first to the superclass.
        sViewsWithIds.put(R.id.horizontalSeparator, 7);
    }

    private final ConstraintLayout itemRoot;

    public ItemDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    /**
     * Like each onChange method below, this marks its bit and returns true only for field id 0,
     * which the library uses for a change of the whole observable. Any other id returns false and
     * leaves the flags alone. This one marks 0x4.
     */
    private boolean onChangeItemArrowVisibility(ObservableInt ItemArrowVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItemDetailsText(ObservableInt ItemDetailsText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItemDetailsVisibility(ObservableInt ItemDetailsVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItemEmailColor(ObservableInt ItemEmailColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItemIconBackground(ObservableInt ItemIconBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeItemScanVisibility(ObservableInt ItemScanVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Assigns 0x100 instead of OR-ing it in. Since every mask in executeBindings contains 0x100,
     * the next pass recomputes all views and also attaches the click forwarder.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration in executeBindings: 0 status color, 1
     * details visibility, 2 idle visibility, 3 status text, 4 icon resource, 5 done visibility.
     * For example, a status color change lands in case 0 and sets 0x1, so the next pass rewrites
     * only the email text color.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItemEmailColor((ObservableInt) object, fieldId);
            case 1:
                return onChangeItemDetailsVisibility((ObservableInt) object, fieldId);
            case 2:
                return onChangeItemArrowVisibility((ObservableInt) object, fieldId);
            case 3:
                return onChangeItemDetailsText((ObservableInt) object, fieldId);
            case 4:
                return onChangeItemIconBackground((ObservableInt) object, fieldId);
            case 5:
                return onChangeItemScanVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }

    /**
     * Ids 5 and 3 match those passed to notifyPropertyChanged in setItem and setClickListener. Any
     * other id returns false to signal that this layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (5 == variableId) {
            setItem((AccountLeakItem) variable);
        } else if (3 == variableId) {
            setClickListener((ResultCallback) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Reads the listener and the item at the moment of the click, so nothing is called until both
     * are non-null. sourceId and the clicked view are ignored, and the callback receives the
     * item's account.
     */
    @Override
    public final void onViewClicked(int sourceId, android.view.View callbackArg_0) {
        ResultCallback clickListener = viewModel;
        AccountLeakItem item = presenter;

        boolean arg1 = clickListener != null;
        boolean arg0 = item != null;
        if (arg1) {
            if (arg0) {
                clickListener.onResult(item.getAccount());
            }
        }
    }

    /**
     * Bit 0x80 is in no mask of executeBindings, so no view changes. The new listener takes effect
     * at the next click because onViewClicked reads the field then.
     */
    public void setClickListener(@Nullable ResultCallback clickListener) {
        viewModel = clickListener;
        synchronized (this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Bit 0x40 is in every mask of executeBindings, so a new item recomputes all views and
     * re-registers each slot with the new item's observables, replacing the old item's.
     */
    public void setItem(@Nullable AccountLeakItem item) {
        presenter = item;
        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags under the lock means a change that arrives while views are
        // updating sets a fresh bit for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        AccountLeakItem item = presenter;
        String itemDetailsText = null;
        String itemAccountEmail = null;
        int itemEmailColorGet = 0;
        int itemDetailsVisibilityGet = 0;
        int itemArrowVisibilityGet = 0;
        int itemScanVisibilityGet = 0;
        int itemIconBackgroundMStatusIconResource = 0;
        int accountsStatusIconColorValue = 0;
        Drawable itemAccountAccountsStatusIconAndroidBoxLayoutDrawable = null;
        boolean itemAccountProductAccountBooleanValue = false;

        if ((dirtyFlags & 0x17fL) != 0) {
            if ((dirtyFlags & 0x141L) != 0) {
                ObservableInt itemStatusColor = null;
                if (item != null) {
                    // read item.statusColor
                    itemStatusColor = item.getStatusColor();
                }
                // Registering even null matters: it replaces the previous item's observable in
                // slot 0, so that item's color changes stop reaching onFieldChange.
                updateRegistration(0, itemStatusColor);

                if (itemStatusColor != null) {
                    itemEmailColorGet = itemStatusColor.get();
                }
            }
            if ((dirtyFlags & 0x142L) != 0) {
                ObservableInt itemDetailsVisibility = null;
                if (item != null) {
                    // read item.detailsVisibility
                    itemDetailsVisibility = item.getDetailsVisibility();
                }
                updateRegistration(1, itemDetailsVisibility);

                if (itemDetailsVisibility != null) {
                    itemDetailsVisibilityGet = itemDetailsVisibility.get();
                }
            }
            if ((dirtyFlags & 0x144L) != 0) {
                ObservableInt itemArrowVisibility = null;
                if (item != null) {
                    // read item.idleVisibility
                    itemArrowVisibility = item.getIdleVisibility();
                }
                updateRegistration(2, itemArrowVisibility);

                if (itemArrowVisibility != null) {
                    itemArrowVisibilityGet = itemArrowVisibility.get();
                }
            }
            if ((dirtyFlags & 0x140L) != 0) {
                BreachAccount itemAccount = null;
                Boolean itemAccountProductAccount = null;
                if (item != null) {
                    // read item.account
                    itemAccount = item.getAccount();
                }

                if (itemAccount != null) {
                    itemAccountEmail = itemAccount.getEmail();
                    itemAccountProductAccount = itemAccount.getProductAccount();
                }

                // safeUnbox maps a null Boolean to false, so a missing account or a missing
                // product flag is treated as a non-product account.
                itemAccountProductAccountBooleanValue = ViewDataBinding.safeUnbox(itemAccountProductAccount);
                if ((dirtyFlags & 0x140L) != 0) {
                    if (itemAccountProductAccountBooleanValue) {
                        dirtyFlags |= 0x400L | 0x1000L | 0x4000L;
                    } else {
                        dirtyFlags |= 0x200L | 0x800L | 0x2000L;
                    }
                }

                // A product account gets the product_account_icon drawable and the color from
                // product_tint_color_icon as tint. Any other account gets a null drawable and the
                // transparent color resource as tint.
                itemAccountAccountsStatusIconAndroidBoxLayoutDrawable = itemAccountProductAccountBooleanValue
                        ? AppCompatResources.getDrawable(accountsStatusIcon.getContext(), R.drawable.product_account_icon)
                        : null;
                accountsStatusIconColorValue = getColorFromResource(accountsStatusIcon,
                        itemAccountProductAccountBooleanValue ? R.color.product_tint_color_icon
                                : R.color.transparent);
            }
            if ((dirtyFlags & 0x148L) != 0) {
                ObservableInt itemStatusText = null;
                if (item != null) {
                    // read item.statusText
                    itemStatusText = item.getStatusText();
                }
                updateRegistration(3, itemStatusText);

                // A null status text observable reaches getDetailText as 0. With a null item
                // nothing is computed and the status text is set to null.
                int itemStatusTextGet = itemStatusText != null ? itemStatusText.get() : 0;
                if (item != null) {
                    itemDetailsText = item.getDetailText(getRoot().getContext(), itemStatusTextGet);
                }
            }
            if ((dirtyFlags & 0x150L) != 0) {
                ObservableInt itemIconBackground = null;
                if (item != null) {
                    // read item.iconBackground
                    itemIconBackground = item.getIconResource();
                }
                updateRegistration(4, itemIconBackground);

                if (itemIconBackground != null) {
                    itemIconBackgroundMStatusIconResource = itemIconBackground.get();
                }
            }
            if ((dirtyFlags & 0x160L) != 0) {
                ObservableInt itemScanVisibility = null;
                if (item != null) {
                    // read item.doneVisibility
                    itemScanVisibility = item.getDoneVisibility();
                }
                updateRegistration(5, itemScanVisibility);

                if (itemScanVisibility != null) {
                    itemScanVisibilityGet = itemScanVisibility.get();
                }
            }
        }

        // the title only shows the e-mail for accounts that are not product accounts
        String itemAccountTitle = (dirtyFlags & 0x140L) != 0
                ? (itemAccountProductAccountBooleanValue ? null : itemAccountEmail)
                : null;

        // Each write is guarded by the same mask as the read that produced its value, so a view is
        // touched only when its source changed or a full rebind was requested.
        if ((dirtyFlags & 0x150L) != 0) {
            ViewBindingsKt.setBackgroundKeepPadding(accountsStatusIcon, itemIconBackgroundMStatusIconResource);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            ViewBindingsKt.setImageTint(accountsStatusIcon, accountsStatusIconColorValue);
            ImageViewBindingAdapter.setImageDrawable(accountsStatusIcon, itemAccountAccountsStatusIconAndroidBoxLayoutDrawable);
            TextViewBindingAdapter.setText(itemEmail, itemAccountEmail);
            TextViewBindingAdapter.setText(navigateTitle, itemAccountTitle);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            ViewBindingsKt.setTextColorRes(itemEmail, itemEmailColorGet);
        }
        if ((dirtyFlags & 0x148L) != 0) {
            TextViewBindingAdapter.setText(itemStatus, itemDetailsText);
        }
        if ((dirtyFlags & 0x142L) != 0) {
            itemStatus.setVisibility(itemDetailsVisibilityGet);
        }
        // Only 0x100 reaches here, so the click forwarder is attached after construction and again
        // on each invalidateAll.
        if ((dirtyFlags & 0x100L) != 0) {
            itemRoot.setOnClickListener(clickCallback);
        }
        if ((dirtyFlags & 0x160L) != 0) {
            progressBar.setVisibility(itemScanVisibilityGet);
        }
        if ((dirtyFlags & 0x144L) != 0) {
            navigateIcon.setVisibility(itemArrowVisibilityGet);
        }
    }

    /**
     * Slots 0 and 6 become this class's row root and progress bar. Slot 7 and slots 1–5 go to the
     * superclass together with 6, the number of observable slots that onFieldChange handles.
     */
    private ItemDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 6
            , (View) bindings[7], (ImageView) bindings[3]
            , (TextView) bindings[1], (TextView) bindings[2]
            , (ImageView) bindings[5], (TextView) bindings[4]
        );
        // Clears the tags that were used to locate these views; setRootTag below then links the
        // root to this binding.
        this.accountsStatusIcon.setTag(null);
        this.itemEmail.setTag(null);
        this.itemStatus.setTag(null);
        this.itemRoot = (ConstraintLayout) bindings[0];
        this.itemRoot.setTag(null);
        this.progressBar = (ProgressBar) bindings[6];
        this.progressBar.setTag(null);
        this.navigateIcon.setTag(null);
        this.navigateTitle.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new ClickForwarder(this, 1);
        // Runs last so that clickCallback already exists when the first full pass, scheduled here
        // through bit 0x100, attaches it and fills every view.
        invalidateAll();
    }
}
