/*
 * Wraps the fragment_search layout: inflate builds the tree and bind resolves the SearchView, the
 * DetailsView and the LoopableGridView results grid under the LinearLayout root. All three are
 * required, and bind throws at the first one absent, so a returned binding has every field set.
 * Callers holding an already inflated tree can call bind directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.widget.LoopableGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.welbera.androidiptv.views.DetailsView;
import com.welbera.androidiptv.views.SearchView;

import com.wsmediaq.qd.R;

/** Holds the views of fragment_search; every field is looked up once in bind. */
public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final DetailsView details;

  @NonNull
  public final LoopableGridView rvSearch;

  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull SearchView searchView, @NonNull DetailsView details, @NonNull LoopableGridView rvSearch) {
    this.rootView = rootView;
    this.searchView = searchView;
    this.details = details;
    this.rvSearch = rvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, keeping the returned view the layout root that bind casts; the
    // optional addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run searchView, details, rvSearch; with details and rvSearch both missing, the
      // break after the details lookup leaves id at R.id.details, so only that view is reported.
      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.details;
      DetailsView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.rvSearch;
      // The found view is returned as LoopableGridView, so the view with this id must be of that
      // class or a subclass.
      LoopableGridView rvSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvSearch == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root must be a LinearLayout for the
      // cast.
      return new FragmentSearchBinding((LinearLayout) rootView, searchView, details, rvSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
