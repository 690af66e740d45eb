/*
 * Binds the completion-message dialog layout, whose only required child is a message text view, to
 * a typed object. inflate builds the tree and calls bind, and bind fails with a
 * NullPointerException naming R.id.message if that view is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

public final class CompleteMessageDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView messageView;

  private CompleteMessageDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView messageView) {
    this.rootView = rootView;
    this.messageView = messageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompleteMessageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent set the root's layout parameters without attaching it; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_complete_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompleteMessageDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.message;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException.
      return new CompleteMessageDialogBinding((FrameLayout) rootView, messageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
