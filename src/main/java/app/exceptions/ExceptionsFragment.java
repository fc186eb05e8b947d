/*
 * Screen that lists apps excluded from behavioral detection and lets the user remove them. The
 * constructor wires a lazy view model through the owner, store, extras and factory providers.
 * onCreateView must run first so that binding is set. onViewCreated then builds the adapter from a
 * copy of the view model's list, shows the list or the empty state, and observes refreshRequested.
 * When a row is removed, the view model sets that flag to true, and the observer reloads the list,
 * resets the flag to false and updates the empty state.
 */
package app.exceptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ExceptionsBinding;

import app.ui2.BaseToolbarFragment;

import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.ScreensRepository;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.Collection;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import androidx.fragment.app.FragmentViewModelLazyKt;

import androidx.lifecycle.LifecycleOwner;

public final class ExceptionsFragment extends BaseToolbarFragment {
  /**
   * Its tag "EXCEPTIONS" serves both as the fragment tag and as the screen title.
   */
  public static final ExceptionsCompanion companion = new ExceptionsCompanion(null);
  private ExceptionsBinding binding;
  private ExceptionsAdapter adapter;
  private final Lazy viewModel$delegate;

  /**
   * Chain: FragmentOwnerProvider yields this fragment, and ViewModelOwnerProvider casts it to a
   * ViewModelStoreOwner. That result is memoized with NONE, which takes no lock, so it is meant
   * for main-thread use. The store, extras and factory providers all read that same owner.
   */
  public ExceptionsFragment() {
    FragmentOwnerProvider ownerProvider = new FragmentOwnerProvider(this);

    Lazy owner$delegate =
        LazyKt.lazy(
            LazyThreadSafetyMode.NONE,
            new ViewModelOwnerProvider(ownerProvider));
    this.viewModel$delegate =
        FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(ExceptionsViewModel.class),
            new ViewModelStoreProvider(owner$delegate),
            new ViewModelFactoryProvider(null, owner$delegate),
            new DefaultFactoryProvider(this, owner$delegate));
  }

  /**
   * The first call creates the view model or fetches it from the fragment's store.
   */
  private final ExceptionsViewModel getViewModel() {
    return (ExceptionsViewModel) this.viewModel$delegate.getValue();
  }

  /**
   * Chooses between the list and the empty-state view from the adapter's count. It throws if
   * adapter or binding is not yet assigned, so it is only valid after onViewCreated has set the
   * adapter.
   */
  private void updateEmptyState() {
    ExceptionsAdapter currentAdapter = this.adapter;
    if (this.adapter == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
      currentAdapter = null;
    }

    if (currentAdapter.getItemCount() == 0) {
      ExceptionsBinding currentBinding = this.binding;
      if (this.binding == null) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
        currentBinding = null;
      }

      currentBinding.recyclerView.setVisibility(View.GONE);
      currentBinding = this.binding;
      if (this.binding == null) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
        currentBinding = null;
      }

      currentBinding.emptyState.getRoot().setVisibility(View.VISIBLE);
    } else {
      ExceptionsBinding currentBinding = this.binding;
      if (this.binding == null) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
        currentBinding = null;
      }

      currentBinding.recyclerView.setVisibility(View.VISIBLE);
      currentBinding = this.binding;
      if (this.binding == null) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
        currentBinding = null;
      }
      currentBinding.emptyState.getRoot().setVisibility(View.GONE);
    }
  }

  @Override
  public String getScreenTitle() {
    return companion.getTag();
  }

  /**
   * Bound to the close button; it navigates to the default screen and ignores the clicked view.
   */
  private static final void onHelpClicked(View it) {
    ScreensRepository.Companion.getInstance().navigateToDefault(null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
    ExceptionsBinding inflated = ExceptionsBinding.inflate(this.getLayoutInflater());
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater)");
    this.binding = inflated;
    ExceptionsBinding currentBinding = this.binding;
    if (this.binding == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
      currentBinding = null;
    }

    // Hands the view model to the layout's data binding so the layout can read the subtitle.
    currentBinding.setViewModel(this.getViewModel());
    currentBinding = this.binding;
    if (this.binding == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
      currentBinding = null;
    }

    LinearLayout root = currentBinding.root;
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root, "binding.root");
    return (View) root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);

    ExceptionsBinding currentBinding = this.binding;
    if (this.binding == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
      currentBinding = null;
    }

    currentBinding.closeBtn.setOnClickListener(clicked -> onHelpClicked(clicked));

    // Adapter callback that forwards the package name to removeException. The list refresh then
    // arrives through the refreshRequested observer, not from this call.
    final class RemoveListener extends Lambda implements Function1 {
      RemoveListener() {
        super(1);
      }

      public final void remove(String it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        ExceptionsFragment.this.getViewModel().removeException(it);
      }

      @Override
      public Object invoke(Object value) {
        this.remove((String) value);
        return Unit.INSTANCE;
      }
    }

    // toMutableList gives the adapter its own list. setItems clears that list before refilling it
    // from the view model's list, so a shared list would end up empty.
    this.adapter = new ExceptionsAdapter(
        CollectionsKt.toMutableList((Collection) this.getViewModel().loadExceptions()),
        new RemoveListener());

    currentBinding = this.binding;
    if (this.binding == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
      currentBinding = null;
    }

    RecyclerView recyclerView = currentBinding.recyclerView;
    ExceptionsAdapter currentAdapter = this.adapter;
    if (this.adapter == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
      currentAdapter = null;
    }

    recyclerView.setAdapter((RecyclerView.Adapter) currentAdapter);
    // Must follow the adapter assignment, because updateEmptyState reads the adapter's item count.
    this.updateEmptyState();
    Analytics.getInstance().trackScreen("malware_scanner", "app_anomaly_exceptions", "feature_screen");
    LiveData refreshRequested = this.getViewModel().getRefreshRequested();
    // Observing with the view's lifecycle stops updates once the view is destroyed, so the
    // listener never touches a binding from a past view.
    LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();

    final class RefreshListener extends Lambda implements Function1 {
      RefreshListener() {
        super(1);
      }

      /**
       * Only true triggers work. Resetting the flag to false delivers a second change, which falls
       * through here and is ignored.
       */
      public final void refresh(Boolean it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
        if (it) {
          ExceptionsAdapter listAdapter = ExceptionsFragment.getAdapter(ExceptionsFragment.this);
          if (listAdapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            listAdapter = null;
          }
          // Passes the view model's fresh list, which is a separate object from the adapter's
          // copy, so the clear-then-add in setItems keeps the data.
          listAdapter.setItems(ExceptionsFragment.viewModelOf(ExceptionsFragment.this).loadExceptions());
          ExceptionsFragment.viewModelOf(ExceptionsFragment.this)
              .setRefreshRequested(false);
          ExceptionsFragment.refreshEmptyState(ExceptionsFragment.this);
        }
      }

      @Override
      public Object invoke(Object value) {
        this.refresh((Boolean) value);
        return Unit.INSTANCE;
      }
    }

    RefreshListener refreshListener = new RefreshListener();
    // The flag starts as false, so the first delivery on start does nothing.
    refreshRequested.observe(lifecycleOwner, new FunctionObserver(refreshListener));
  }

  public static final String getFragmentTag() {
    return companion.getTag();
  }

  /**
   * Static accessors let the local listener classes reach private state of the enclosing fragment.
   */
  public static final ExceptionsAdapter getAdapter(ExceptionsFragment $this) {
    return $this.adapter;
  }

  public static final ExceptionsViewModel viewModelOf(ExceptionsFragment $this) {
    return $this.getViewModel();
  }

  public static final void refreshEmptyState(ExceptionsFragment fragment) {
    fragment.updateEmptyState();
  }

  public static final class ExceptionsCompanion {
    public final String getTag() {
      return "EXCEPTIONS";
    }

    /**
     * The marker argument is unused; it just routes to the private constructor.
     */
    public ExceptionsCompanion(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    private ExceptionsCompanion() {}
  }
}
