/*
 * Binds the movie-playback controller layout: two guidelines, a seek bar, a title and three time
 * text views under a ConstraintLayout root. inflate builds the tree and passes it to bind, which
 * fetches the seven children in a fixed order and builds the object only when all are found. The
 * first missing id aborts with a NullPointerException carrying its resource name, and later ids
 * are not tried.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

public final class MovieControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline firstGuideline;

  @NonNull
  public final Guideline secondGuideline;

  /**
   * Declared as AppCompatSeekBar, so the view under R.id.movie_progress must be that class or a
   * subclass; another type fails with ClassCastException at the assignment in bind, not with the
   * missing-view message.
   */
  @NonNull
  public final AppCompatSeekBar movieProgress;

  @NonNull
  public final TextView currentTimeView;

  @NonNull
  public final TextView playingTimeView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView totalTimeView;

  private MovieControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline firstGuideline, @NonNull Guideline secondGuideline,
      @NonNull AppCompatSeekBar movieProgress, @NonNull TextView currentTimeView,
      @NonNull TextView playingTimeView, @NonNull TextView titleView,
      @NonNull TextView totalTimeView) {
    this.rootView = rootView;
    this.firstGuideline = firstGuideline;
    this.secondGuideline = secondGuideline;
    this.movieProgress = movieProgress;
    this.currentTimeView = currentTimeView;
    this.playingTimeView = playingTimeView;
    this.titleView = titleView;
    this.totalTimeView = totalTimeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MovieControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching and makes it return the new root; attaching, if
    // asked, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.movie_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovieControllerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.guideline1;
      Guideline firstGuideline = ViewBindings.findChildViewById(rootView, id);
      if (firstGuideline == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline secondGuideline = ViewBindings.findChildViewById(rootView, id);
      if (secondGuideline == null) {
        break missingId;
      }

      id = R.id.movie_progress;
      AppCompatSeekBar movieProgress = ViewBindings.findChildViewById(rootView, id);
      if (movieProgress == null) {
        break missingId;
      }

      id = R.id.txt_current_time;
      TextView currentTimeView = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeView == null) {
        break missingId;
      }

      id = R.id.txt_playing_time;
      TextView playingTimeView = ViewBindings.findChildViewById(rootView, id);
      if (playingTimeView == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.txt_total_time;
      TextView totalTimeView = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeView == null) {
        break missingId;
      }

      // The root cast comes last, after all seven children exist, so a root of another type throws
      // ClassCastException here.
      return new MovieControllerBinding((ConstraintLayout) rootView, firstGuideline, secondGuideline,
          movieProgress, currentTimeView, playingTimeView, titleView, totalTimeView);
    }
    // Example: with both guidelines and the seek bar present but txt_current_time absent, id still
    // holds R.id.txt_current_time and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
