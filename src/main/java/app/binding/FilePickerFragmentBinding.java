/*
 * Binds the file picker screen: a path text, a file list and four buttons (up, home, select,
 * dismiss) in a FrameLayout root. bind looks up the six views in declared order and stops at the
 * first missing one, so a changed layout fails when the binding is made. Callers either inflate
 * the layout here or bind a view inflated elsewhere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

/** Holds the views of file_picker_fragment; every field is looked up once in bind. */
public final class FilePickerFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView pathText;

  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final Button btnUp;

  @NonNull
  public final Button btnHome;

  @NonNull
  public final Button btnSelect;

  @NonNull
  public final Button btnDismiss;

  /**
   * Private; the six views reach it only after bind has found each one.
   */
  private FilePickerFragmentBinding(@NonNull FrameLayout rootView, @NonNull TextView pathText, @NonNull RecyclerView rvFiles, @NonNull Button btnUp, @NonNull Button btnHome, @NonNull Button btnSelect, @NonNull Button btnDismiss) {
    this.rootView = rootView;
    this.pathText = pathText;
    this.rvFiles = rvFiles;
    this.btnUp = btnUp;
    this.btnHome = btnHome;
    this.btnSelect = btnSelect;
    this.btnDismiss = btnDismiss;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilePickerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilePickerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the picker's root; the parent, if given,
    // only supplies layout parameters until the optional add.
    View root = inflater.inflate(R.layout.file_picker_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilePickerFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so the throw below always reports the view that failed.
    missingId: {
      id = R.id.pathText;
      TextView pathText = ViewBindings.findChildViewById(rootView, id);
      if (pathText == null) {
        break missingId;
      }

      // A RecyclerView is found the same way as the plain views; the binding supplies no adapter
      // or layout manager.
      id = R.id.rvFiles;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      id = R.id.btnUp;
      Button btnUp = ViewBindings.findChildViewById(rootView, id);
      if (btnUp == null) {
        break missingId;
      }

      id = R.id.btnHome;
      Button btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btnSelect;
      Button btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      // Last lookup: if only btnDismiss is missing, the five before it succeed and the message
      // names btnDismiss.
      id = R.id.btnDismiss;
      Button btnDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnDismiss == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other root type throws ClassCastException.
      return new FilePickerFragmentBinding((FrameLayout) rootView, pathText, rvFiles, btnUp, btnHome, btnSelect, btnDismiss);
    }
    // Converts the failed id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
