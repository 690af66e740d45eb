/*
 * Turns the item_row layout into a typed holder for its LinearLayout root, the rowTitle TextView
 * and the rowContent LoopableGridView. Inflating passes the new root to bind, which resolves both
 * children once. Callers then reach them through the final fields without searching again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.widget.LoopableGridView;

import com.wsmediaq.qd.R;

/** Holds the views of item_row; every field is looked up once in bind. */
public final class ItemRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rowTitle;

  @NonNull
  public final LoopableGridView rowContent;

  private ItemRowBinding(@NonNull LinearLayout rootView, @NonNull TextView rowTitle, @NonNull LoopableGridView rowContent) {
    this.rootView = rootView;
    this.rowTitle = rowTitle;
    this.rowContent = rowContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's own
    // layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRowBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one shared failure path: any null lookup breaks out to the code
    // after it, which reports the id last stored in id.
    missingId: {
      id = R.id.rowTitle;
      TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowTitle == null) {
        break missingId;
      }

      id = R.id.rowContent;
      LoopableGridView rowContent = ViewBindings.findChildViewById(rootView, id);
      if (rowContent == null) {
        break missingId;
      }

      return new ItemRowBinding((LinearLayout) rootView, rowTitle, rowContent);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, for
    // example ending in id/rowContent when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
