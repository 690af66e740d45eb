/*
 * Binds the details pane: a logo image and four text lines inside a LinearLayout root. bind looks
 * the five views up in a fixed order, logo first and txtLine4 last, and stops at the first that is
 * absent. A layout edit that renames one line therefore fails where the binding is made, with that
 * line's name in the message.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

/** Holds the views of details_view; every field is looked up once in bind. */
public final class DetailsViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgItemLogo;

  @NonNull
  public final TextView txtLine1;

  @NonNull
  public final TextView txtLine2;

  @NonNull
  public final TextView txtLine3;

  @NonNull
  public final TextView txtLine4;

  /**
   * Private; the five views come only from bind's successful lookups.
   */
  private DetailsViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgItemLogo, @NonNull TextView txtLine1, @NonNull TextView txtLine2, @NonNull TextView txtLine3, @NonNull TextView txtLine4) {
    this.rootView = rootView;
    this.imgItemLogo = imgItemLogo;
    this.txtLine1 = txtLine1;
    this.txtLine2 = txtLine2;
    this.txtLine3 = txtLine3;
    this.txtLine4 = txtLine4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created unattached so the returned root is the pane itself, then added to the parent only if
    // asked.
    View root = inflater.inflate(R.layout.details_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsViewBinding bind(@NonNull View rootView) {
    int id;
    // All the lookups sit in one labelled block; any break skips the constructor and falls to the
    // throw below.
    missingId: {
      id = R.id.imgItemLogo;
      ImageView imgItemLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgItemLogo == null) {
        break missingId;
      }

      id = R.id.txtLine1;
      TextView txtLine1 = ViewBindings.findChildViewById(rootView, id);
      if (txtLine1 == null) {
        break missingId;
      }

      id = R.id.txtLine2;
      TextView txtLine2 = ViewBindings.findChildViewById(rootView, id);
      if (txtLine2 == null) {
        break missingId;
      }

      id = R.id.txtLine3;
      TextView txtLine3 = ViewBindings.findChildViewById(rootView, id);
      if (txtLine3 == null) {
        break missingId;
      }

      // Last of the five lookups: if only txtLine4 is missing, the four before it succeed and the
      // error names txtLine4.
      id = R.id.txtLine4;
      TextView txtLine4 = ViewBindings.findChildViewById(rootView, id);
      if (txtLine4 == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new DetailsViewBinding((LinearLayout) rootView, imgItemLogo, txtLine1, txtLine2, txtLine3, txtLine4);
    }
    // Turns the failing id into its resource name so the exception names the view rather than a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
