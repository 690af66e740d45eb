/*
 * Wraps the search_view layout: a LinearLayout holding a CustomEditText for the query and an
 * OldKeyboardView. Either inflate overload produces the root view and hands it to bind. bind
 * resolves the text field first and then the keyboard, and builds a binding only when both are
 * found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.welbera.androidiptv.views.CustomEditText;
import com.welbera.androidiptv.views.OldKeyboardView;

import com.wsmediaq.qd.R;

/** Holds the views of search_view; every field is looked up once in bind. */
public final class SearchViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomEditText txtSearch;

  @NonNull
  public final OldKeyboardView keyboard;

  private SearchViewBinding(@NonNull LinearLayout rootView, @NonNull CustomEditText txtSearch, @NonNull OldKeyboardView keyboard) {
    this.rootView = rootView;
    this.txtSearch = txtSearch;
    this.keyboard = keyboard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps the root's layout
    // parameters sized for parent in both cases. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txt_search;
      CustomEditText txtSearch = ViewBindings.findChildViewById(rootView, id);
      if (txtSearch == null) {
        break missingId;
      }

      id = R.id.keyboard;
      OldKeyboardView keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      return new SearchViewBinding((LinearLayout) rootView, txtSearch, keyboard);
    }
    // getResourceName turns the failing int id into its full resource name for the message; for
    // example, one ending in id/keyboard when only the text field was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
