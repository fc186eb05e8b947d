/*
 * Binds the main activity layout into typed fields. Five are required, one of them a nested
 * binding for an included layout; ten are nullable, one of them also a nested binding. Both
 * inflate overloads feed bind. bind resolves the required views with a missing-view error and the
 * optional ones by a plain lookup that leaves null when the view is absent. Callers must
 * null-check every @Nullable field before using it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.ssd.android.vipre.R;

public final class MainActivityBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding for the included account info layout, built by AccountInfoBinding2.bind from
   * the view found under account_info_container.
   */
  @NonNull
  public final AccountInfoBinding2 accountInfoContainer;

  @Nullable
  public final LinearLayout accountInfoWrapper;

  @NonNull
  public final View bkgView;

  @Nullable
  public final LinearLayout bottomSheet;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FragmentContainerView fullscreenContainer;

  @Nullable
  public final View logoMenuSeparator;

  @Nullable
  public final ImageView menuLogo;

  /**
   * Nested binding for the included more-menu layout, or null when that view is absent; the nested
   * bind is never called on a missing view.
   */
  @Nullable
  public final FeatureListBinding moreMenu;

  @Nullable
  public final BottomNavigationView navigation;

  @Nullable
  public final NavigationView navigationBottom;

  @Nullable
  public final LinearLayout navigationBottomWrapper;

  @Nullable
  public final NavigationView navigationSide;

  @Nullable
  public final ScrollView scrollViewMenu;

  private MainActivityBinding(@NonNull FrameLayout rootView,
      @NonNull AccountInfoBinding2 accountInfoContainer,
      @Nullable LinearLayout accountInfoWrapper, @NonNull View bkgView,
      @Nullable LinearLayout bottomSheet, @NonNull CoordinatorLayout container,
      @NonNull FrameLayout fragmentContainer, @NonNull FragmentContainerView fullscreenContainer,
      @Nullable View logoMenuSeparator, @Nullable ImageView menuLogo,
      @Nullable FeatureListBinding moreMenu, @Nullable BottomNavigationView navigation,
      @Nullable NavigationView navigationBottom, @Nullable LinearLayout navigationBottomWrapper,
      @Nullable NavigationView navigationSide, @Nullable ScrollView scrollViewMenu) {
    this.rootView = rootView;
    this.accountInfoContainer = accountInfoContainer;
    this.accountInfoWrapper = accountInfoWrapper;
    this.bkgView = bkgView;
    this.bottomSheet = bottomSheet;
    this.container = container;
    this.fragmentContainer = fragmentContainer;
    this.fullscreenContainer = fullscreenContainer;
    this.logoMenuSeparator = logoMenuSeparator;
    this.menuLogo = menuLogo;
    this.moreMenu = moreMenu;
    this.navigation = navigation;
    this.navigationBottom = navigationBottom;
    this.navigationBottomWrapper = navigationBottomWrapper;
    this.navigationSide = navigationSide;
    this.scrollViewMenu = scrollViewMenu;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The root gets no parent, so its own layout attributes from the XML are not applied until it
    // is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root itself is returned, then adds it by hand;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the required lookups assign id and can break to the error; the optional lookups take
   * whatever findChildViewById returns, null included.
   */
  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // id names the required view looked up last, for the error below; optional views are not checked
    int id;
    missingId: {
      id = R.id.account_info_container;
      View accountInfoContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.account_info_container);
      if (accountInfoContainer == null) {
        break missingId;
      }
      // The nested bind runs as soon as its view is found, before any of the remaining lookups.
      AccountInfoBinding2 binding_accountInfoContainer = AccountInfoBinding2.bind(accountInfoContainer);

      // Casting a null result is legal in Java, so an absent optional view just yields null; a
      // view of another class under this id still throws ClassCastException.
      LinearLayout accountInfoWrapper = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.account_info_wrapper);

      // The optional lookup above never touches id, so a failure here reports bkg_view, never
      // account_info_wrapper.
      id = R.id.bkg_view;
      View bkgView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.bkg_view);
      if (bkgView == null) {
        break missingId;
      }

      LinearLayout bottomSheet = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.bottom_sheet);

      id = R.id.container;
      CoordinatorLayout container = (CoordinatorLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.fragment_container);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.fullscreen_container;
      FragmentContainerView fullscreenContainer = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.fullscreen_container);
      if (fullscreenContainer == null) {
        break missingId;
      }

      View logoMenuSeparator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.logo_menu_separator);

      ImageView menuLogo = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.menu_logo);

      // Looked up as a plain View so the null result can be tested before the nested binding is
      // built.
      View moreMenu = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.more_menu);
      FeatureListBinding binding_moreMenu;
      if (moreMenu != null) {
        binding_moreMenu = FeatureListBinding.bind(moreMenu);
      } else {
        binding_moreMenu = null;
      }

      BottomNavigationView navigation = (BottomNavigationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.navigation);

      NavigationView navigationBottom = (NavigationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.navigation_bottom);

      LinearLayout navigationBottomWrapper = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.navigation_bottom_wrapper);

      NavigationView navigationSide = (NavigationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.navigation_side);

      ScrollView scrollViewMenu = (ScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.scroll_view_menu);

      // Every required reference is non-null here. The root is cast to FrameLayout only now, so a
      // root of another class throws ClassCastException only after all required views were found.
      return new MainActivityBinding((FrameLayout) rootView, binding_accountInfoContainer,
          accountInfoWrapper, bkgView, bottomSheet, container, fragmentContainer,
          fullscreenContainer, logoMenuSeparator, menuLogo, binding_moreMenu, navigation,
          navigationBottom, navigationBottomWrapper, navigationSide, scrollViewMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
