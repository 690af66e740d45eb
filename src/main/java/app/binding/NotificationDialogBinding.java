/*
 * Binds the notification dialog layout, a FrameLayout root holding a message text view and a title
 * text view. inflate hands the new tree to bind, and bind returns an object only when both views
 * are present, throwing a NullPointerException with the missing id's resource name otherwise.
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

public final class NotificationDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextView titleView;

  private NotificationDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView messageView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.messageView = messageView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout/notification_dialog from the given LayoutInflater as a
   * child of the given ViewGroup.
   */
  @NonNull
  public static NotificationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; the attach step below runs separately and fails
    // with a NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.notification_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an already-inflated View to an instance of NotificationDialogBinding.
   */
  @NonNull
  public static NotificationDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The message is looked up before the title, so when both are missing the error names
      // R.id.message.
      id = R.id.message;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Cast after both lookups; a root other than FrameLayout throws ClassCastException.
      return new NotificationDialogBinding((FrameLayout) rootView, messageView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
