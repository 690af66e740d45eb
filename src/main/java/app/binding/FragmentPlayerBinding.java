/*
 * Gives typed access to the fragment_player layout: inflate builds the tree and bind finds the
 * VideoView surface and the info text under the FrameLayout root. bind either returns a holder
 * with both views set or throws at the first one missing.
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
import app.player.VideoView;

import com.wsmediaq.qd.R;

/** Holds the views of fragment_player; every field is looked up once in bind. */
public final class FragmentPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VideoView surface;

  @NonNull
  public final TextView txtInfo;

  private FragmentPlayerBinding(@NonNull FrameLayout rootView, @NonNull VideoView surface, @NonNull TextView txtInfo) {
    this.rootView = rootView;
    this.surface = surface;
    this.txtInfo = txtInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root receives no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater so the returned view stays the layout root; parent
    // only supplies layout parameters, and a true attachToParent requires it to be non-null.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before each search so a break leaves it on the missing view; a layout
      // lacking txtInfo ends with id equal to R.id.txtInfo.
      id = R.id.surface;
      VideoView surface = ViewBindings.findChildViewById(rootView, id);
      if (surface == null) {
        break missingId;
      }

      id = R.id.txtInfo;
      TextView txtInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtInfo == null) {
        break missingId;
      }

      return new FragmentPlayerBinding((FrameLayout) rootView, surface, txtInfo);
    }
    // The failed id is turned into its full resource name so the exception states which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
