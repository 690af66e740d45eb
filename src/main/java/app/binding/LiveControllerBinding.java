/*
 * Binds the live-playback controller layout, which holds a guideline, a ViewSwitcher, a
 * current-time text view and two sub-layouts. The sub-layouts are found as plain views and then
 * handed to PausedViewBinding.bind and PlayingViewBinding.bind, so this object exposes their
 * children through nested bindings instead of flat fields. A missing view anywhere in the chain
 * ends construction with a NullPointerException that names the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

public final class LiveControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final PausedViewBinding pausedView;

  @NonNull
  public final PlayingViewBinding playingView;

  @NonNull
  public final ViewSwitcher switcher;

  @NonNull
  public final TextView currentTimeView;

  private LiveControllerBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull PausedViewBinding pausedView, @NonNull PlayingViewBinding playingView,
      @NonNull ViewSwitcher switcher, @NonNull TextView currentTimeView) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.pausedView = pausedView;
    this.playingView = playingView;
    this.switcher = switcher;
    this.currentTimeView = currentTimeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveControllerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // PlayingViewBinding also looks up R.id.guideline1 inside its own tree, so which view this
      // search returns depends on where each copy sits in the hierarchy.
      id = R.id.guideline1;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.pausedView;
      // Typed as View rather than a widget class because its children are resolved by the nested
      // binding below.
      View pausedView = ViewBindings.findChildViewById(rootView, id);
      if (pausedView == null) {
        break missingId;
      }
      // A view missing inside the paused tree throws from PausedViewBinding.bind with that id,
      // before switcher or the time view are checked.
      PausedViewBinding binding_pausedView = PausedViewBinding.bind(pausedView);

      id = R.id.playingView;
      View playingView = ViewBindings.findChildViewById(rootView, id);
      if (playingView == null) {
        break missingId;
      }
      PlayingViewBinding binding_playingView = PlayingViewBinding.bind(playingView);

      id = R.id.switcher;
      ViewSwitcher switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      id = R.id.txt_current_time;
      TextView currentTimeView = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeView == null) {
        break missingId;
      }

      // All five parts must be present before the root is cast to ConstraintLayout.
      return new LiveControllerBinding((ConstraintLayout) rootView, guideline, binding_pausedView,
          binding_playingView, switcher, currentTimeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
