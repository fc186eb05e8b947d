/*
 * Shows one row per package name from the list, with the app icon and label looked up through
 * AntimalwareHelper. The package name or the app name is used as a fallback when no label is
 * found. Each row's remove button calls the listener passed in with that row's package name and
 * then shows a toast naming the app. setItems replaces the contents in place and redraws every
 * row.
 */
package app.exceptions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import accessibility.ToastHelper;

import app.ui.binding.ExceptionItemBinding;

import app.threat.AntimalwareHelper;

import com.ssd.android.vipre.R;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ExceptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * The adapter mutates this list directly, so callers must hand over a mutable list they do not
   * share.
   */
  private final List<String> items;
  private final Function1<String, Unit> listener;

  public ExceptionsAdapter(List<String> dataset, Function1<? super String, Unit> listener) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dataset, "dataset");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "listener");

    items = dataset;
    this.listener = (Function1<String, Unit>) listener;
  }

  public final void setItems(List<String> newList) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newList, "newList");
    // Clears before copying, so newList must be a different list object than items, or the result
    // would be empty.
    items.clear();
    items.addAll(newList);
    notifyDataSetChanged();
  }

  /**
   * Holds the row's views and context once, so binding does not look them up again.
   */
  public final class ViewHolder extends RecyclerView.ViewHolder {
    private final ImageView icon;
    private final TextView name;
    private final Context context;
    private final ImageView removeButton;

    public ViewHolder(ExceptionItemBinding binding) {
      super(binding.root);
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binding, "binding");

      ImageView appIcon = binding.appIcon;
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appIcon, "binding.appIcon");
      this.icon = appIcon;
      TextView appName = binding.appName;
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appName, "binding.appName");
      this.name = appName;
      ImageView removeException = binding.removeException;
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(removeException, "binding.removeException");
      this.removeButton = removeException;

      // Kept for resource lookup when building the removal toast.
      Context rootContext = binding.root.getContext();
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rootContext, "binding.root.context");
      this.context = rootContext;
    }

    public final ImageView getIcon() {
      return this.icon;
    }

    public final TextView getName() {
      return this.name;
    }

    public final Context getContext() {
      return this.context;
    }

    public final ImageView getRemoveButton() {
      return this.removeButton;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");

    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    ExceptionItemBinding binding = ExceptionItemBinding.inflate(inflater, parent, false);

    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(binding, "inflate(inflater, parent, false)");
    ExceptionsAdapter.ViewHolder viewHolder = new ViewHolder(binding);
    return viewHolder;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Invokes the listener first, then builds the toast from the name currently shown in the row.
   * That text is the app label, or the package name when there is no label.
   */
  private static final void onRemoveClicked(
      ExceptionsAdapter this$0,
      String $packageName,
      ExceptionsAdapter.ViewHolder $holderView,
      View it) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter($packageName, "$packageName");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter($holderView, "$holderView");

    this$0.listener.invoke($packageName);
    ToastHelper.show(
        $holderView.getContext(),
        $holderView.getContext()
            .getResources()
            .getString(R.string.malware_scan_removed_from_exceptions, $holderView.getName().getText()),
        false,
        false);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");

    // Items are package names; the position indexes the current contents of items.
    final String packageName = (String) items.get(position);
    // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
    final ExceptionsAdapter.ViewHolder holderView = (ViewHolder) holder;
    Drawable drawable = AntimalwareHelper.getInstance().getAppIcon(packageName);
    if (drawable != null) {
      holderView.getIcon().setImageDrawable(drawable);
    } else {
      // Used when AntimalwareHelper returns no icon for the package.
      holderView.getIcon().setImageResource(android.R.drawable.sym_def_app_icon);
    }

    TextView nameView = holderView.getName();
    String appName = AntimalwareHelper.getInstance().getAppName(packageName);
    nameView.setText(appName != null ? appName : packageName);

    // The listener is replaced on every bind, so a recycled row always removes the package it
    // currently shows.
    holderView.getRemoveButton()
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public final void onClick(View it) {
                ExceptionsAdapter.onRemoveClicked(
                    ExceptionsAdapter.this, packageName, holderView, it);
              }
            });
  }
}
