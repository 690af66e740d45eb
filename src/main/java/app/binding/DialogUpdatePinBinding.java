/*
 * Binds the change-PIN dialog: fields for the old, new and confirmed PIN and a save button in a
 * FrameLayout root. bind checks the four ids in declared order and fails on the first missing one.
 * Unlike the set-PIN dialog, this layout has no close button, and bind requires none.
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

/** Holds the views of dialog_update_pin; every field is looked up once in bind. */
public final class DialogUpdatePinBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText etOldPassword;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final Button btnSave;

  /**
   * Private; instances come only from bind, which has found every view.
   */
  private DialogUpdatePinBinding(@NonNull FrameLayout rootView, @NonNull EditText etOldPassword, @NonNull EditText etNewPassword, @NonNull EditText etConfirmPassword, @NonNull Button btnSave) {
    this.rootView = rootView;
    this.etOldPassword = etOldPassword;
    this.etNewPassword = etNewPassword;
    this.etConfirmPassword = etConfirmPassword;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdatePinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdatePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind works on this dialog's root; attaching, if asked, happens
    // afterwards.
    View root = inflater.inflate(R.layout.dialog_update_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdatePinBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: the only way out without throwing is the return at its end, after all four
    // lookups succeed.
    missingId: {
      id = R.id.etOldPassword;
      EditText etOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (etOldPassword == null) {
        break missingId;
      }

      id = R.id.etNewPassword;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.etConfirmPassword;
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // Requires the layout's root to be a FrameLayout; another type throws ClassCastException.
      return new DialogUpdatePinBinding((FrameLayout) rootView, etOldPassword, etNewPassword, etConfirmPassword, btnSave);
    }
    // id holds the failed lookup, so a missing etConfirmPassword yields a message naming it rather
    // than an earlier field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
