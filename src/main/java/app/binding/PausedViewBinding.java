/*
 * Binds the paused-state panel: two guidelines, a seek bar and text views for a program's title
 * and start and end times under a ConstraintLayout root. There is no inflate method, so the panel
 * is only bound from a view that already exists; LiveControllerBinding.bind finds it under
 * R.id.pausedView and calls bind here. bind resolves the six children in a fixed order and throws
 * a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

public final class PausedViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline pausedEndGuideline;

  @NonNull
  public final Guideline pausedStartGuideline;

  /**
   * R.id.program_progress is also bound as a plain ProgressBar in PlayingViewBinding; here the
   * view must be an AppCompatSeekBar or a subclass, since the assignment in bind fails with
   * ClassCastException otherwise.
   */
  @NonNull
  public final AppCompatSeekBar programProgress;

  @NonNull
  public final TextView programEndTimeView;

  @NonNull
  public final TextView programStartTimeView;

  @NonNull
  public final TextView programTitleView;

  private PausedViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline pausedEndGuideline, @NonNull Guideline pausedStartGuideline,
      @NonNull AppCompatSeekBar programProgress, @NonNull TextView programEndTimeView,
      @NonNull TextView programStartTimeView, @NonNull TextView programTitleView) {
    this.rootView = rootView;
    this.pausedEndGuideline = pausedEndGuideline;
    this.pausedStartGuideline = pausedStartGuideline;
    this.programProgress = programProgress;
    this.programEndTimeView = programEndTimeView;
    this.programStartTimeView = programStartTimeView;
    this.programTitleView = programTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PausedViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup searches only below rootView, so these ids resolve within the paused panel
      // even though the live controller holds other views.
      id = R.id.guideline_paused_end;
      Guideline pausedEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (pausedEndGuideline == null) {
        break missingId;
      }

      id = R.id.guideline_paused_start;
      Guideline pausedStartGuideline = ViewBindings.findChildViewById(rootView, id);
      if (pausedStartGuideline == null) {
        break missingId;
      }

      id = R.id.program_progress;
      AppCompatSeekBar programProgress = ViewBindings.findChildViewById(rootView, id);
      if (programProgress == null) {
        break missingId;
      }

      id = R.id.txt_program_end_time;
      TextView programEndTimeView = ViewBindings.findChildViewById(rootView, id);
      if (programEndTimeView == null) {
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

      // Reached only after all six children are found; a root that is not a ConstraintLayout then
      // throws ClassCastException.
      return new PausedViewBinding((ConstraintLayout) rootView, pausedEndGuideline,
          pausedStartGuideline, programProgress, programEndTimeView, programStartTimeView,
          programTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
