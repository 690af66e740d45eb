/*
 * Binds a single menu-entry layout: a title text view and an arrow image inside a ConstraintLayout
 * root. Unlike the other bindings, the root itself is also exposed as the public layout field, so
 * callers reach the same view through getRoot or through layout. bind throws a
 * NullPointerException naming the first missing child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

public final class MenuItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; no separate lookup is made for it.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView imgArrow;

  private MenuItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout layout,
      @NonNull TextView titleView, @NonNull ImageView imgArrow) {
    this.rootView = rootView;
    this.layout = layout;
    this.titleView = titleView;
    this.imgArrow = imgArrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout throws ClassCastException
      // even when both children are present.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.txt_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Checked after the title, so when both are missing the message names R.id.txt_title.
      id = R.id.img_arrow;
      ImageView imgArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgArrow == null) {
        break missingId;
      }

      return new MenuItemBinding((ConstraintLayout) rootView, layout, titleView, imgArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
