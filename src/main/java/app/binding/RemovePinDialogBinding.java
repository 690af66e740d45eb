/*
 * Binds the remove-PIN dialog layout: a password EditText with close and submit buttons under a
 * FrameLayout root. inflate creates the tree and calls bind, and bind finds the close button, the
 * submit button and the password field in that order, throwing a NullPointerException with the
 * first missing id's resource name.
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

public final class RemovePinDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button submitButton;

  /**
   * Only exposed here; reading or clearing its text is left to whoever holds the binding.
   */
  @NonNull
  public final EditText passwordEdit;

  private RemovePinDialogBinding(@NonNull FrameLayout rootView, @NonNull Button closeButton,
      @NonNull Button submitButton, @NonNull EditText passwordEdit) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.submitButton = submitButton;
    this.passwordEdit = passwordEdit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout/dialog_remove_pin from the given LayoutInflater as a child
   * of the given ViewGroup.
   */
  @NonNull
  public static RemovePinDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent only shapes layout parameters and bind always
    // receives the new root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_remove_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an already-inflated View to an instance of RemovePinDialogBinding.
   */
  @NonNull
  public static RemovePinDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so if the close button and any later view are both missing, the error names
      // R.id.btnClose.
      id = R.id.btnClose;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      // The root cast comes after all three children exist; a root of another type throws
      // ClassCastException.
      return new RemovePinDialogBinding((FrameLayout) rootView, closeButton, submitButton,
          passwordEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
