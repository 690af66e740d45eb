/*
 * Binds the submit-message dialog: a submit button, a message EditText and a title text view under
 * a FrameLayout root. No inflate method exists here, so callers must already hold the inflated
 * view and pass it to bind. bind checks the three ids in order and throws a NullPointerException
 * naming the first missing one.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

public final class SubmitMessageDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final EditText messageEdit;

  @NonNull
  public final TextView titleView;

  private SubmitMessageDialogBinding(@NonNull FrameLayout rootView, @NonNull Button submitButton,
      @NonNull EditText messageEdit, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.messageEdit = messageEdit;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubmitMessageDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // These underscore-style ids differ from the camel-case R.id.btnSubmit used by
      // RemovePinDialogBinding, so the two dialogs do not share button ids.
      id = R.id.btn_submit;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditText messageEdit = ViewBindings.findChildViewById(rootView, id);
      if (messageEdit == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Cast after all three lookups; a root other than FrameLayout throws ClassCastException.
      return new SubmitMessageDialogBinding((FrameLayout) rootView, submitButton, messageEdit,
          titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
