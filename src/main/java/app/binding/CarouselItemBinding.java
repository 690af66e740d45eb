/*
 * Binds a carousel tile: a poster image and a title text under a LinearLayout root. Callers either
 * inflate it, optionally attaching it to a parent, or bind an existing view. Either way bind
 * checks both ids and throws a NullPointerException naming the first absent one.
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

/** Holds the views of carousel_item; every field is looked up once in bind. */
public final class CarouselItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgPoster;

  @NonNull
  public final TextView txtMovieTitle;

  /**
   * Private; bind is the only caller, and it passes only views it has found.
   */
  private CarouselItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgPoster, @NonNull TextView txtMovieTitle) {
    this.rootView = rootView;
    this.imgPoster = imgPoster;
    this.txtMovieTitle = txtMovieTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so bind gets the tile's root even when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.carousel_item, parent, false);
    if (attachToParent) {
      // Attaching requires a non-null parent; a null one throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselItemBinding bind(@NonNull View rootView) {
    int id;
    // Poster is looked up first, so if both views are missing the error names imgPoster.
    missingId: {
      id = R.id.imgPoster;
      ImageView imgPoster = ViewBindings.findChildViewById(rootView, id);
      if (imgPoster == null) {
        break missingId;
      }

      id = R.id.txtMovieTitle;
      TextView txtMovieTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtMovieTitle == null) {
        break missingId;
      }

      // Casting the root to LinearLayout fails with ClassCastException if the layout's root type
      // changes.
      return new CarouselItemBinding((LinearLayout) rootView, imgPoster, txtMovieTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
