/*
 * Wraps the fragment_login layout: inflate builds the tree and bind resolves the logo, the
 * username and password fields, the login button, the QR-code image and the information text under
 * the LinearLayout root. The six lookups run in a fixed order and the first one that fails ends
 * bind with an exception, so a returned binding has all six views. getRoot gives the root for a
 * fragment to return as its view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

/** Holds the views of fragment_login; every field is looked up once in bind. */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ImageView imgQRCode;

  @NonNull
  public final TextView txtInformation;

  private FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgLogo, @NonNull EditText etUsername, @NonNull EditText etPassword, @NonNull Button btnLogin, @NonNull ImageView imgQRCode, @NonNull TextView txtInformation) {
    this.rootView = rootView;
    this.imgLogo = imgLogo;
    this.etUsername = etUsername;
    this.etPassword = etPassword;
    this.btnLogin = btnLogin;
    this.imgQRCode = imgQRCode;
    this.txtInformation = txtInformation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; parent only shapes layout parameters, and the
    // manual addView below runs only when attachToParent is true, requiring a non-null parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for error reporting: with both etPassword and imgQRCode missing, the break
      // after the etPassword lookup leaves id at R.id.etPassword, so the exception names that view
      // and imgQRCode is never searched.
      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.imgQRCode;
      ImageView imgQRCode = ViewBindings.findChildViewById(rootView, id);
      if (imgQRCode == null) {
        break missingId;
      }

      id = R.id.txtInformation;
      TextView txtInformation = ViewBindings.findChildViewById(rootView, id);
      if (txtInformation == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the root itself to be a
      // LinearLayout, otherwise ClassCastException is thrown.
      return new FragmentLoginBinding((LinearLayout) rootView, imgLogo, etUsername, etPassword, btnLogin, imgQRCode, txtInformation);
    }
    // The message is built from the id left by the failed lookup, resolved to its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
