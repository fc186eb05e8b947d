/*
 * Binds a card layout to a CardContent model and a DetailPresenter. The model supplies the title,
 * description and disclosure texts and the visibility of the close button, button row, disclosure
 * and upsell area, while three buttons forward clicks to the presenter. Each setter raises a bit
 * in mDirtyFlags and requests a rebind; executeBindings snapshots and clears the bits, then
 * touches only the views whose inputs changed. Click listeners are attached only on a full rebind,
 * and the presenter is read at click time, not during binding.
 */
package app.ui.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ssd.android.vipre.R;

import view.click.ClickForwarder;
import cards.CardContent;
import cards.DetailPresenter;

public class ActionsBinding extends UpsellCardBinding2 implements ClickForwarder.ClickListener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // headerContainer is found by its id and stored in binding slot 9; it has no bound values.
    sViewsWithIds.put(R.id.headerContainer, 9);
  }
  // listeners
  private final View.OnClickListener mCallback3;
  private final View.OnClickListener mCallback1;
  private final View.OnClickListener mCallback2;

  // 0x1: model, 0x2: presenter, 0x4: full rebind including listeners
  private long mDirtyFlags = -1L;

  public ActionsBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills ten slots, 0 to 9, which the private constructor hands to the superclass
    // as typed views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ActionsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (Button) bindings[7]
            , (LinearLayout) bindings[4]
            , (Button) bindings[5]
            , (Button) bindings[6]
            , (FrameLayout) bindings[9]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (FrameLayout) bindings[3]
    );
    this.bigCardContainer.setTag(null);
    this.btnClose.setTag(null);
    this.buttonsContainer.setTag(null);
    this.dismissCardBtn.setTag(null);
    this.haveCodeBtn.setTag(null);
    this.textGooglePromoOfferDisclosure.setTag(null);
    this.tvDescription.setTag(null);
    this.tvTitle.setTag(null);
    this.upsellFragment.setTag(null);
    setRootTag(root);
    // listeners
    mCallback3 = new ClickForwarder(this, 3);
    mCallback1 = new ClickForwarder(this, 1);
    mCallback2 = new ClickForwarder(this, 2);
    // Schedules the first binding pass with the full-rebind bit, which is what attaches the
    // listeners.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    default:
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Variable id 7 takes the model and 8 takes the presenter; any other id returns false so the
    // caller knows it was not consumed.
    if (7 == variableId) {
      setModel((CardContent) variable);
    }
        else if (8 == variableId) {
      setPresenter((DetailPresenter) variable);
    }
    else {
      variableSet = false;
    }
            return variableSet;
  }

  @Override
  public void setModel(@Nullable CardContent Model) {
    this.model = Model;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public void setPresenter(@Nullable DetailPresenter Presenter) {
    this.presenter = Presenter;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public final void onViewClicked(int sourceId , View callbackArg_0) {
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        DetailPresenter presenter = this.presenter;
        // With no presenter set, the click does nothing.
        if (presenter != null) {
          presenter.onDismissClicked();
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        DetailPresenter presenter = this.presenter;
        if (presenter != null) {
          presenter.onCloseClicked();
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        DetailPresenter presenter = this.presenter;
        if (presenter != null) {
          presenter.onHaveCodeClicked();
        }
        break;
      }
    }

  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    CardContent model = this.model;
    CharSequence modelTitle = null;
    CharSequence modelDescription = null;
    CharSequence modelDisclosureText = null;
    // These defaults apply when the model is null: texts stay null and each visibility stays 0,
    // which is View.VISIBLE, except the description, which becomes GONE because its text is empty.
    int closeButtonVisibility = 0;
    int buttonsVisibility = 0;
    int disclosureVisibility = 0;
    int upsellVisibility = 0;
    int descriptionVisibility = 0;

    // Mask 0x5 covers a model change (0x1) and a full rebind (0x4); a presenter change alone (0x2)
    // matches neither this mask nor the ones below, so it updates no view.
    if ((dirtyFlags & 0x5L) != 0) {
        if (model != null) {
          modelTitle = model.getTitle();
          modelDescription = model.getDescription();
          modelDisclosureText = model.getDisclosureText();
          closeButtonVisibility = model.getCloseButtonVisibility();
          disclosureVisibility = model.getDisclosureVisibility();
          upsellVisibility = model.getUpsellVisibility();
          buttonsVisibility = model.getButtonsVisibility();
        }

        // TextUtils.isEmpty is true for null and for zero length, so a description of null or ""
        // yields GONE and "Scan" yields VISIBLE.
        boolean descriptionEmpty = TextUtils.isEmpty(modelDescription);
      if((dirtyFlags & 0x5L) != 0) {
        if(descriptionEmpty) {
            dirtyFlags |= 0x10L;
        }
        else {
            dirtyFlags |= 0x8L;
        }
      }
        // the description is hidden when it has no text
        descriptionVisibility = descriptionEmpty ? View.GONE : View.VISIBLE;
    }
    // Listeners are set only on a full rebind; they stay attached afterwards and look up the
    // current presenter when clicked.
    if ((dirtyFlags & 0x4L) != 0) {
      this.btnClose.setOnClickListener(mCallback3);
      this.dismissCardBtn.setOnClickListener(mCallback1);
      this.haveCodeBtn.setOnClickListener(mCallback2);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      this.btnClose.setVisibility(closeButtonVisibility);
      this.buttonsContainer.setVisibility(buttonsVisibility);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textGooglePromoOfferDisclosure, modelDisclosureText);
      this.textGooglePromoOfferDisclosure.setVisibility(disclosureVisibility);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, modelDescription);
      this.tvDescription.setVisibility(descriptionVisibility);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, modelTitle);
      this.upsellFragment.setVisibility(upsellVisibility);
    }
  }
}
