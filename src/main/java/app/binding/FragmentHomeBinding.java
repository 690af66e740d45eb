/*
 * Binds the fragment_home layout: inflate builds the tree and bind finds the DetailsView and the
 * vertical rows grid under the LinearLayout root, keeping them in final fields. bind either
 * returns a complete holder or throws, so there is never a partly filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.welbera.androidiptv.views.DetailsView;

import com.wsmediaq.qd.R;

/** Holds the views of fragment_home; every field is looked up once in bind. */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DetailsView details;

  @NonNull
  public final VerticalGridView rows;

  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull DetailsView details, @NonNull VerticalGridView rows) {
    this.rootView = rootView;
    this.details = details;
    this.rows = rows;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment, so the root gets no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's own root, which bind
    // needs; the optional addView then attaches it to parent, and parent must be non-null in that
    // case.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each search so that a break leaves it pointing at the view that was not
      // found; for example, a layout without rows ends with id equal to R.id.rows.
      id = R.id.details;
      DetailsView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.rows;
      VerticalGridView rows = ViewBindings.findChildViewById(rootView, id);
      if (rows == null) {
        break missingId;
      }

      return new FragmentHomeBinding((LinearLayout) rootView, details, rows);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
