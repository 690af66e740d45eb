/*
 * Wraps the theme_image layout, a FrameLayout showing one preview image. The inflate overloads
 * create the root, and bind looks up imgPreview. bind either returns a binding or throws a
 * NullPointerException carrying the missing view's resource name.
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

/** Holds the views of theme_image; every field is looked up once in bind. */
public final class ThemeImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgPreview;

  private ThemeImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgPreview) {
    this.rootView = rootView;
    this.imgPreview = imgPreview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies the root's layout parameters, but the inflater does not attach the root.
    // addView attaches it only when attachToParent is true, and parent must then not be null.
    View root = inflater.inflate(R.layout.theme_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgPreview;
      ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      // This cast succeeds only if the root is a FrameLayout.
      return new ThemeImageBinding((FrameLayout) rootView, imgPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
