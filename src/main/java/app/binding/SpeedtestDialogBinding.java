/*
 * Wraps the speedtest_dialog layout: a FrameLayout holding a SpeedView gauge and three text views
 * for ping, download and upload. The inflate overloads build the root, and bind resolves the four
 * children in the order they are declared. A caller gets either a binding with every view or an
 * exception naming the first view that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.anastr.speedviewlib.SpeedView;

import com.wsmediaq.qd.R;

/** Holds the views of speedtest_dialog; every field is looked up once in bind. */
public final class SpeedtestDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SpeedView speedView;

  @NonNull
  public final TextView txtPing;

  @NonNull
  public final TextView txtDownloadSpeed;

  @NonNull
  public final TextView txtUploadSpeed;

  private SpeedtestDialogBinding(@NonNull FrameLayout rootView, @NonNull SpeedView speedView, @NonNull TextView txtPing, @NonNull TextView txtDownloadSpeed, @NonNull TextView txtUploadSpeed) {
    this.rootView = rootView;
    this.speedView = speedView;
    this.txtPing = txtPing;
    this.txtDownloadSpeed = txtDownloadSpeed;
    this.txtUploadSpeed = txtUploadSpeed;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeedtestDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpeedtestDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent only to get matching layout parameters. Attaching is a
    // separate addView call made when attachToParent is true, and that call needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.speedtest_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeedtestDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one exit: break skips the constructor and lands
    // at the throw below. id is still set to the lookup that failed; for example, txtDownloadSpeed
    // when the gauge and ping were found.
    missingId: {
      id = R.id.speedView;
      SpeedView speedView = ViewBindings.findChildViewById(rootView, id);
      if (speedView == null) {
        break missingId;
      }

      id = R.id.txtPing;
      TextView txtPing = ViewBindings.findChildViewById(rootView, id);
      if (txtPing == null) {
        break missingId;
      }

      id = R.id.txtDownloadSpeed;
      TextView txtDownloadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (txtDownloadSpeed == null) {
        break missingId;
      }

      id = R.id.txtUploadSpeed;
      TextView txtUploadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (txtUploadSpeed == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new SpeedtestDialogBinding((FrameLayout) rootView, speedView, txtPing, txtDownloadSpeed, txtUploadSpeed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
