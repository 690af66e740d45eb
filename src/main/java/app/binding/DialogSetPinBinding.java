/*
 * Binds the set-PIN dialog: a password field, a confirmation field, and save and close buttons in
 * a FrameLayout root. inflate creates the view, optionally attaches it, and passes it to bind,
 * which checks the four ids in order. The first missing id is reported by name in a
 * NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

/** Holds the views of dialog_set_pin; every field is looked up once in bind. */
public final class DialogSetPinBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etConfirm;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnClose;

  /**
   * Private; bind is the only path here, after all four views are found.
   */
  private DialogSetPinBinding(@NonNull FrameLayout rootView, @NonNull EditText etPassword, @NonNull EditText etConfirm, @NonNull Button btnSave, @NonNull Button btnClose) {
    this.rootView = rootView;
    this.etPassword = etPassword;
    this.etConfirm = etConfirm;
    this.btnSave = btnSave;
    this.btnClose = btnClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSetPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters only; with attachToParent true the view is added
    // separately, so bind receives the dialog root.
    View root = inflater.inflate(R.layout.dialog_set_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetPinBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the absent view; for
    // example a layout without btnClose fails naming btnClose after three successful lookups.
    missingId: {
      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etConfirm;
      EditText etConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etConfirm == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise the cast throws ClassCastException.
      return new DialogSetPinBinding((FrameLayout) rootView, etPassword, etConfirm, btnSave, btnClose);
    }
    // Throws if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
