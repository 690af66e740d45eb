/*
 * Gives typed access to the views of the account-info dialog layout: three row layouts, a title,
 * three value text views, two buttons and a ConstraintLayout button container. A caller either
 * uses inflate, which builds the view tree and hands it to bind, or calls bind directly on a tree
 * it already has. bind looks up all ten children in a fixed order and builds the object only when
 * every lookup succeeds, so a constructed binding never holds a null field.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

public final class AccountInfoDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound from R.id.button1, and secondaryButton from R.id.button2.
   */
  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final LinearLayout expiryLayout;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final LinearLayout usernameLayout;

  @NonNull
  public final ConstraintLayout buttonsLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView accountStatusView;

  @NonNull
  public final TextView expiryDateView;

  @NonNull
  public final TextView usernameView;

  private AccountInfoDialogBinding(@NonNull FrameLayout rootView, @NonNull Button primaryButton,
      @NonNull Button secondaryButton, @NonNull LinearLayout expiryLayout,
      @NonNull LinearLayout statusLayout, @NonNull LinearLayout usernameLayout,
      @NonNull ConstraintLayout buttonsLayout, @NonNull TextView titleView,
      @NonNull TextView accountStatusView, @NonNull TextView expiryDateView,
      @NonNull TextView usernameView) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.expiryLayout = expiryLayout;
    this.statusLayout = statusLayout;
    this.usernameLayout = usernameLayout;
    this.buttonsLayout = buttonsLayout;
    this.titleView = titleView;
    this.accountStatusView = accountStatusView;
    this.expiryDateView = expiryDateView;
    this.usernameView = usernameView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters for the
    // new root. Attaching is done by hand below, and with attachToParent true a null parent makes
    // addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_account_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountInfoDialogBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it still holds the id that failed. Example: if
    // button1, button2 and layoutExpiry are found but layoutStatus is not, the exception below
    // names R.id.layoutStatus and no later ids are tried.
    int id;
    missingId: {
      id = R.id.button1;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.button2;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.layoutExpiry;
      LinearLayout expiryLayout = ViewBindings.findChildViewById(rootView, id);
      if (expiryLayout == null) {
        break missingId;
      }

      id = R.id.layoutStatus;
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.layoutUsername;
      LinearLayout usernameLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameLayout == null) {
        break missingId;
      }

      id = R.id.llButtons;
      ConstraintLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.txtAccountStatus;
      TextView accountStatusView = ViewBindings.findChildViewById(rootView, id);
      if (accountStatusView == null) {
        break missingId;
      }

      id = R.id.txtExpiryDate;
      TextView expiryDateView = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateView == null) {
        break missingId;
      }

      id = R.id.txtUsername;
      TextView usernameView = ViewBindings.findChildViewById(rootView, id);
      if (usernameView == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups pass, so a root that is not a FrameLayout
      // throws ClassCastException instead of the missing-view message.
      return new AccountInfoDialogBinding((FrameLayout) rootView, primaryButton, secondaryButton,
          expiryLayout, statusLayout, usernameLayout, buttonsLayout, titleView, accountStatusView,
          expiryDateView, usernameView);
    }
    // Reached only through a break. The numeric id is turned into its full resource name so the
    // message points at the layout entry rather than at an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
