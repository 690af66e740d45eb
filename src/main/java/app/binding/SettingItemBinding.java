/*
 * Wraps the setting_item layout, a LinearLayout row with an icon, a title and a subtitle. The
 * inflate overloads create the root and pass it to bind. bind looks the three children up in a
 * fixed order (icon, title, subtitle) and stops at the first one missing.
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

/** Holds the views of setting_item; every field is looked up once in bind. */
public final class SettingItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView txtSettingTitle;

  @NonNull
  public final TextView txtSettingSubtitle;

  private SettingItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgIcon, @NonNull TextView txtSettingTitle, @NonNull TextView txtSettingSubtitle) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.txtSettingTitle = txtSettingTitle;
    this.txtSettingSubtitle = txtSettingSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent to get its layout parameters but is not attached. addView
    // follows only if attachToParent asks for it, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.setting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.txtSettingTitle;
      TextView txtSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSettingTitle == null) {
        break missingId;
      }

      // This is reached only if the title was found. id is reassigned before each lookup, so if
      // this view alone is missing, the error below reports it.
      id = R.id.txtSettingSubtitle;
      TextView txtSettingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSettingSubtitle == null) {
        break missingId;
      }

      return new SettingItemBinding((LinearLayout) rootView, imgIcon, txtSettingTitle, txtSettingSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
