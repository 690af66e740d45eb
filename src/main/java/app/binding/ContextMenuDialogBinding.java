/*
 * Binds the context-menu dialog layout: a leanback VerticalGridView for the items and a title text
 * view. inflate creates the view tree and passes it to bind, which looks up the grid first and
 * then the title and throws a NullPointerException naming the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

public final class ContextMenuDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VerticalGridView itemsList;

  @NonNull
  public final TextView titleView;

  private ContextMenuDialogBinding(@NonNull FrameLayout rootView,
      @NonNull VerticalGridView itemsList, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.itemsList = itemsList;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_context_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextMenuDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids are checked in the order grid then title, so when both are absent the exception names
      // R.id.rv_items.
      id = R.id.rv_items;
      VerticalGridView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root cast happens after both lookups, so a wrong root type throws ClassCastException
      // only when both children exist.
      return new ContextMenuDialogBinding((FrameLayout) rootView, itemsList, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
