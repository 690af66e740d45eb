/*
 * Wraps the fragment_multiscreen layout: inflate builds the tree and bind finds the two VideoView
 * instances under the LinearLayout root, storing them in final fields. Both views are required;
 * bind throws if either is absent, so a returned binding always holds two players.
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
import app.player.VideoView;

import com.wsmediaq.qd.R;

/** Holds the views of fragment_multiscreen; every field is looked up once in bind. */
public final class FragmentMultiscreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VideoView videoView1;

  @NonNull
  public final VideoView videoView2;

  private FragmentMultiscreenBinding(@NonNull LinearLayout rootView, @NonNull VideoView videoView1, @NonNull VideoView videoView2) {
    this.rootView = rootView;
    this.videoView1 = videoView1;
    this.videoView2 = videoView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root and uses parent
    // only for layout parameters; when attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.fragment_multiscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiscreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // videoView1 is looked up first, so when neither view exists the break leaves id at
      // R.id.videoView1 and only that one is reported.
      id = R.id.videoView1;
      VideoView videoView1 = ViewBindings.findChildViewById(rootView, id);
      if (videoView1 == null) {
        break missingId;
      }

      id = R.id.videoView2;
      VideoView videoView2 = ViewBindings.findChildViewById(rootView, id);
      if (videoView2 == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout, otherwise ClassCastException is thrown even
      // though both video views were found.
      return new FragmentMultiscreenBinding((LinearLayout) rootView, videoView1, videoView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
