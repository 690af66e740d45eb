/*
 * Binds an episode row: a cover image, a title and a watched-status icon under a LinearLayout
 * root. EpisodesAdapter inflates it with attachToParent false and lets RecyclerView add the row.
 * bind checks the three ids in order and throws on the first missing one.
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

/** Holds the views of episode_item; every field is looked up once in bind. */
public final class EpisodeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgCover;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final ImageView imgStatus;

  /**
   * Private; bind calls it only after all three views are found.
   */
  private EpisodeItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgCover, @NonNull TextView txtTitle, @NonNull ImageView imgStatus) {
    this.rootView = rootView;
    this.imgCover = imgCover;
    this.txtTitle = txtTitle;
    this.imgStatus = imgStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpisodeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpisodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created unattached, as RecyclerView requires for rows it adds itself; the attach branch
    // below runs only for other callers.
    View root = inflater.inflate(R.layout.episode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpisodeItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups search the root's descendants, so the three views may be nested inside it.
    missingId: {
      id = R.id.imgCover;
      ImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.imgStatus;
      ImageView imgStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgStatus == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new EpisodeItemBinding((LinearLayout) rootView, imgCover, txtTitle, imgStatus);
    }
    // Names the missing view; for example a row lacking imgStatus fails here with imgStatus in the
    // message after cover and title were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
