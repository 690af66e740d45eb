/*
 * Wraps the fragment_guide layout for typed access: inflate builds the tree from
 * R.layout.fragment_guide and bind resolves the channel logo, five text views and the EPGViewer
 * guide under the LinearLayout root. bind returns an instance only when all seven lookups succeed;
 * otherwise it throws before any object exists, so every public field of a returned binding is
 * non-null. Callers that already own an inflated tree can skip inflate and call bind directly.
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
import com.welbera.epg.EPGViewer;

import com.wsmediaq.qd.R;

/** Holds the views of fragment_guide; every field is looked up once in bind. */
public final class FragmentGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgChannelLogo;

  @NonNull
  public final TextView txtChannelName;

  @NonNull
  public final TextView txtProgramTitle;

  @NonNull
  public final TextView txtStartTime;

  @NonNull
  public final TextView txtTotalTime;

  @NonNull
  public final TextView txtProgramDesc;

  @NonNull
  public final EPGViewer programGuide;

  private FragmentGuideBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgChannelLogo, @NonNull TextView txtChannelName, @NonNull TextView txtProgramTitle, @NonNull TextView txtStartTime, @NonNull TextView txtTotalTime, @NonNull TextView txtProgramDesc, @NonNull EPGViewer programGuide) {
    this.rootView = rootView;
    this.imgChannelLogo = imgChannelLogo;
    this.txtChannelName = txtChannelName;
    this.txtProgramTitle = txtProgramTitle;
    this.txtStartTime = txtStartTime;
    this.txtTotalTime = txtTotalTime;
    this.txtProgramDesc = txtProgramDesc;
    this.programGuide = programGuide;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater uses parent only to build layout
    // parameters; attachment, if requested, is done by addView below and then requires parent to
    // be non-null.
    View root = inflater.inflate(R.layout.fragment_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order and stop at the first miss: if txtStartTime and
      // programGuide were both absent, id would hold R.id.txtStartTime when the block is left, so
      // only that one is reported.
      id = R.id.imgChannelLogo;
      ImageView imgChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgChannelLogo == null) {
        break missingId;
      }

      id = R.id.txtChannelName;
      TextView txtChannelName = ViewBindings.findChildViewById(rootView, id);
      if (txtChannelName == null) {
        break missingId;
      }

      id = R.id.txtProgramTitle;
      TextView txtProgramTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtProgramTitle == null) {
        break missingId;
      }

      id = R.id.txtStartTime;
      TextView txtStartTime = ViewBindings.findChildViewById(rootView, id);
      if (txtStartTime == null) {
        break missingId;
      }

      id = R.id.txtTotalTime;
      TextView txtTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalTime == null) {
        break missingId;
      }

      id = R.id.txtProgramDesc;
      TextView txtProgramDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtProgramDesc == null) {
        break missingId;
      }

      id = R.id.programGuide;
      EPGViewer programGuide = ViewBindings.findChildViewById(rootView, id);
      if (programGuide == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a tree whose root is another type fails here with
      // ClassCastException even when all children were found.
      return new FragmentGuideBinding((LinearLayout) rootView, imgChannelLogo, txtChannelName, txtProgramTitle, txtStartTime, txtTotalTime, txtProgramDesc, programGuide);
    }
    // getResourceName turns the failed numeric id into its full resource name, in
    // package:type/entry form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
