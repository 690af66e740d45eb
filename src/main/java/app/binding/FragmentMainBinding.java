/*
 * Binds the fragment_main layout: inflate builds the tree from R.layout.fragment_main and bind
 * resolves nine views under the FrameLayout root, among them the backdrop image, the panes layout,
 * two fragment containers, the horizontal options grid, three text views and the preview
 * VideoView. A returned instance has every field set, because bind throws at the first missing
 * view before constructing anything. Callers with an existing tree can call bind directly, and
 * getRoot exposes the root to the host.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.player.VideoView;

import com.wsmediaq.qd.R;

/** Holds the views of fragment_main; every field is looked up once in bind. */
public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgBackdrop;

  /**
   * panes is a LinearLayout found by id beneath the root, not the root itself, which is a
   * FrameLayout.
   */
  @NonNull
  public final LinearLayout panes;

  /**
   * menuContainer and contentContainer share the FragmentContainerView type and differ only by id,
   * so swapping their ids in the layout would swap these fields without any error.
   */
  @NonNull
  public final FragmentContainerView menuContainer;

  @NonNull
  public final HorizontalGridView rvOptions;

  @NonNull
  public final TextView txtProgram;

  @NonNull
  public final TextView txtClock;

  @NonNull
  public final FragmentContainerView contentContainer;

  @NonNull
  public final VideoView preview;

  @NonNull
  public final TextView txtMessage;

  private FragmentMainBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgBackdrop, @NonNull LinearLayout panes, @NonNull FragmentContainerView menuContainer, @NonNull HorizontalGridView rvOptions, @NonNull TextView txtProgram, @NonNull TextView txtClock, @NonNull FragmentContainerView contentContainer, @NonNull VideoView preview, @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.imgBackdrop = imgBackdrop;
    this.panes = panes;
    this.menuContainer = menuContainer;
    this.rvOptions = rvOptions;
    this.txtProgram = txtProgram;
    this.txtClock = txtClock;
    this.contentContainer = contentContainer;
    this.preview = preview;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root, so the returned view is the layout root that bind
    // casts; addView runs only when attachToParent is true and then needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Nine lookups run in declaration order, each setting id first; if txtClock and txtMessage
      // were both absent, the break after the txtClock lookup leaves id at R.id.txtClock, so only
      // that view is named.
      id = R.id.imgBackdrop;
      ImageView imgBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (imgBackdrop == null) {
        break missingId;
      }

      id = R.id.panes;
      LinearLayout panes = ViewBindings.findChildViewById(rootView, id);
      if (panes == null) {
        break missingId;
      }

      id = R.id.menuContainer;
      FragmentContainerView menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.rvOptions;
      HorizontalGridView rvOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvOptions == null) {
        break missingId;
      }

      id = R.id.txtProgram;
      TextView txtProgram = ViewBindings.findChildViewById(rootView, id);
      if (txtProgram == null) {
        break missingId;
      }

      id = R.id.txtClock;
      TextView txtClock = ViewBindings.findChildViewById(rootView, id);
      if (txtClock == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FragmentContainerView contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.preview;
      VideoView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the root must be a FrameLayout for the cast,
      // otherwise ClassCastException is thrown here.
      return new FragmentMainBinding((FrameLayout) rootView, imgBackdrop, panes, menuContainer, rvOptions, txtProgram, txtClock, contentContainer, preview, txtMessage);
    }
    // getResourceName resolves the id left by the failed lookup into its full resource name, which
    // forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
