/*
 * Wraps the trailer_popup layout, a FrameLayout holding a YouTubePlayerView from the
 * android-youtube-player library. The inflate overloads create the root, and bind looks up the
 * player. If the player is absent, bind throws with its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import com.wsmediaq.qd.R;

/** Holds the views of trailer_popup; every field is looked up once in bind. */
public final class TrailerPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final YouTubePlayerView playerView;

  private TrailerPopupBinding(@NonNull FrameLayout rootView, @NonNull YouTubePlayerView playerView) {
    this.rootView = rootView;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrailerPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrailerPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent for its layout parameters but left detached. It joins
    // parent only when attachToParent is true, so parent must then be non-null.
    View root = inflater.inflate(R.layout.trailer_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrailerPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.playerView;
      YouTubePlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout. The player view is handed over as
      // found, with no setup here.
      return new TrailerPopupBinding((FrameLayout) rootView, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
