/*
 * Binds the fragment_recordings layout: inflate builds the tree and bind finds the vertical
 * recordings grid under the FrameLayout root. With a single required view, bind throws only when
 * rvRecordings is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

/** Holds the views of fragment_recordings; every field is looked up once in bind. */
public final class FragmentRecordingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VerticalGridView rvRecordings;

  private FragmentRecordingsBinding(@NonNull FrameLayout rootView, @NonNull VerticalGridView rvRecordings) {
    this.rootView = rootView;
    this.rvRecordings = rvRecordings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies layout parameters, and when
    // attachToParent is true the root is added by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_recordings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // On a miss the break leaves id at R.id.rvRecordings, which the code after the block turns
      // into a resource name for the exception.
      id = R.id.rvRecordings;
      VerticalGridView rvRecordings = ViewBindings.findChildViewById(rootView, id);
      if (rvRecordings == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast, otherwise ClassCastException is thrown.
      return new FragmentRecordingsBinding((FrameLayout) rootView, rvRecordings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
