/*
 * Turns the home_vertical_item layout into a typed holder for its FrameLayout root and two
 * ImageViews, imgPoster and imgStatus. The inflate overloads build the tree and pass its root to
 * bind. bind looks up both views in order and fails on the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

/** Holds the views of home_vertical_item; every field is looked up once in bind. */
public final class HomeVerticalItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgPoster;

  @NonNull
  public final ImageView imgStatus;

  private HomeVerticalItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgPoster, @NonNull ImageView imgStatus) {
    this.rootView = rootView;
    this.imgPoster = imgPoster;
    this.imgStatus = imgStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeVerticalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeVerticalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here, so inflate returns the item root itself; the parent,
    // when given, only shapes its layout params.
    View root = inflater.inflate(R.layout.home_vertical_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeVerticalItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgPoster;
      ImageView imgPoster = ViewBindings.findChildViewById(rootView, id);
      if (imgPoster == null) {
        break missingId;
      }

      // id is reassigned before each lookup. If imgStatus is missing after imgPoster was found,
      // the exception below therefore names imgStatus.
      id = R.id.imgStatus;
      ImageView imgStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgStatus == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new HomeVerticalItemBinding((FrameLayout) rootView, imgPoster, imgStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
