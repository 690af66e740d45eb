/*
 * Binds the playing-state panel: a channel logo, number and name, a program's title, description
 * and start time, a progress bar, two IconView arrows and a guideline under a ConstraintLayout
 * root. It has no inflate method; LiveControllerBinding.bind finds the panel under
 * R.id.playingView and passes it to bind here. bind performs ten lookups in a fixed order and
 * constructs the object only if all succeed, so every public field is non-null. A missing child
 * ends the lookups with a NullPointerException carrying the id's resource name.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welbera.androidiptv.views.IconView;
import com.wsmediaq.qd.R;

public final class PlayingViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  /**
   * IconView comes from another package of the program; bind only requires that the view found be
   * assignable to it.
   */
  @NonNull
  public final IconView arrowDownView;

  @NonNull
  public final IconView arrowUpView;

  @NonNull
  public final ImageView channelLogoView;

  /**
   * A plain ProgressBar here, while PausedViewBinding binds the same id name as a seek bar; the
   * two panels are separate trees, so each type check applies only within its own panel.
   */
  @NonNull
  public final ProgressBar programProgress;

  @NonNull
  public final TextView channelNameView;

  @NonNull
  public final TextView channelNumView;

  @NonNull
  public final TextView programDescView;

  @NonNull
  public final TextView programStartTimeView;

  @NonNull
  public final TextView programTitleView;

  private PlayingViewBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull IconView arrowDownView, @NonNull IconView arrowUpView,
      @NonNull ImageView channelLogoView, @NonNull ProgressBar programProgress,
      @NonNull TextView channelNameView, @NonNull TextView channelNumView,
      @NonNull TextView programDescView, @NonNull TextView programStartTimeView,
      @NonNull TextView programTitleView) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.arrowDownView = arrowDownView;
    this.arrowUpView = arrowUpView;
    this.channelLogoView = channelLogoView;
    this.programProgress = programProgress;
    this.channelNameView = channelNameView;
    this.channelNumView = channelNumView;
    this.programDescView = programDescView;
    this.programStartTimeView = programStartTimeView;
    this.programTitleView = programTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayingViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first lookup; if this guideline is absent, no other child is tried and the message
      // names R.id.guideline1.
      id = R.id.guideline1;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_arrow_down;
      IconView arrowDownView = ViewBindings.findChildViewById(rootView, id);
      if (arrowDownView == null) {
        break missingId;
      }

      id = R.id.img_arrow_up;
      IconView arrowUpView = ViewBindings.findChildViewById(rootView, id);
      if (arrowUpView == null) {
        break missingId;
      }

      id = R.id.img_channel_logo;
      ImageView channelLogoView = ViewBindings.findChildViewById(rootView, id);
      if (channelLogoView == null) {
        break missingId;
      }

      id = R.id.program_progress;
      ProgressBar programProgress = ViewBindings.findChildViewById(rootView, id);
      if (programProgress == null) {
        break missingId;
      }

      id = R.id.txt_channel_name;
      TextView channelNameView = ViewBindings.findChildViewById(rootView, id);
      if (channelNameView == null) {
        break missingId;
      }

      id = R.id.txt_channel_num;
      TextView channelNumView = ViewBindings.findChildViewById(rootView, id);
      if (channelNumView == null) {
        break missingId;
      }

      id = R.id.txt_program_desc;
      TextView programDescView = ViewBindings.findChildViewById(rootView, id);
      if (programDescView == null) {
        break missingId;
      }

      id = R.id.txt_program_start_time;
      TextView programStartTimeView = ViewBindings.findChildViewById(rootView, id);
      if (programStartTimeView == null) {
        break missingId;
      }

      id = R.id.txt_program_title;
      TextView programTitleView = ViewBindings.findChildViewById(rootView, id);
      if (programTitleView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout after all ten children are found, so a mismatched
      // root type surfaces here as ClassCastException.
      return new PlayingViewBinding((ConstraintLayout) rootView, guideline, arrowDownView,
          arrowUpView, channelLogoView, programProgress, channelNameView, channelNumView,
          programDescView, programStartTimeView, programTitleView);
    }
    // id now holds whichever lookup failed, e.g. R.id.txt_channel_num when everything before it
    // was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
