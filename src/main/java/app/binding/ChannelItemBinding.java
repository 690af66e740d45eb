/*
 * Binds a channel row: an icon and a channel name under a LinearLayout root. Both inflate paths
 * create the view unattached, optionally add it to the parent, then hand it to bind. bind checks
 * the two ids in turn and either returns a binding holding non-null views or throws naming the
 * missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

/** Holds the views of channel_item; every field is looked up once in bind. */
public final class ChannelItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView txtChannelName;

  /**
   * Reached only from bind after both lookups succeeded, so the fields are never null.
   */
  private ChannelItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgIcon, @NonNull TextView txtChannelName) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.txtChannelName = txtChannelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent false keeps inflate returning the row itself; adding it below lets
    // bind still work on the row's root.
    View root = inflater.inflate(R.layout.channel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run below the root, not on it, so the ids must belong to descendants.
      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.txtChannelName;
      TextView txtChannelName = ViewBindings.findChildViewById(rootView, id);
      if (txtChannelName == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ChannelItemBinding((LinearLayout) rootView, imgIcon, txtChannelName);
    }
    // id still holds the lookup that failed, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
