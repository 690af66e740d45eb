/*
 * Wraps the theme_preview_dialog layout. Its FrameLayout root holds a title, a content layout, a
 * ViewPager2 for previews, install and cancel buttons, and a progress layout. The inflate
 * overloads produce the root, and bind resolves all six children one after another. The
 * constructor runs only after every lookup succeeded, so each public field is set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.wsmediaq.qd.R;

/** Holds the views of theme_preview_dialog; every field is looked up once in bind. */
public final class ThemePreviewDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ViewPager2 previewPager;

  @NonNull
  public final Button btnInstall;

  @NonNull
  public final Button btnCancel;

  /**
   * The view with id progressLayout must be a FrameLayout, because the typed assignment in bind
   * casts whatever view carries that id.
   */
  @NonNull
  public final FrameLayout progressLayout;

  private ThemePreviewDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView txtTitle, @NonNull LinearLayout contentLayout, @NonNull ViewPager2 previewPager, @NonNull Button btnInstall, @NonNull Button btnCancel, @NonNull FrameLayout progressLayout) {
    this.rootView = rootView;
    this.txtTitle = txtTitle;
    this.contentLayout = contentLayout;
    this.previewPager = previewPager;
    this.btnInstall = btnInstall;
    this.btnCancel = btnCancel;
    this.progressLayout = progressLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemePreviewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemePreviewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters that fit parent.
    // The root is added to parent only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.theme_preview_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemePreviewDialogBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run in a fixed order, and id is reassigned before each, so after a break the
    // message names the first absent view. For example, if btnInstall is missing, btnCancel and
    // progressLayout are never looked up.
    missingId: {
      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.previewPager;
      ViewPager2 previewPager = ViewBindings.findChildViewById(rootView, id);
      if (previewPager == null) {
        break missingId;
      }

      id = R.id.btnInstall;
      Button btnInstall = ViewBindings.findChildViewById(rootView, id);
      if (btnInstall == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      FrameLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      return new ThemePreviewDialogBinding((FrameLayout) rootView, txtTitle, contentLayout, previewPager, btnInstall, btnCancel, progressLayout);
    }
    // getResourceName maps the int id back to its resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
