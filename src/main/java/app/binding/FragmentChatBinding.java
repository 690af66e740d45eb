/*
 * Wraps the fragment_chat layout: inflate creates the tree from R.layout.fragment_chat and hands
 * its root to bind, which finds the new-message button and the vertical message grid and stores
 * both with the LinearLayout root. bind throws at the first missing view, so a returned binding
 * always has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

/** Holds the views of fragment_chat; every field is looked up once in bind. */
public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNewMessage;

  @NonNull
  public final VerticalGridView rvMessages;

  private FragmentChatBinding(@NonNull LinearLayout rootView, @NonNull Button btnNewMessage, @NonNull VerticalGridView rvMessages) {
    this.rootView = rootView;
    this.btnNewMessage = btnNewMessage;
    this.rvMessages = rvMessages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent layout parameters and is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup stores its id before searching, so leaving the block keeps id naming that
      // view; if the button exists but rvMessages does not, id ends as R.id.rvMessages and the
      // exception names it.
      id = R.id.btnNewMessage;
      Button btnNewMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnNewMessage == null) {
        break missingId;
      }

      id = R.id.rvMessages;
      VerticalGridView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      return new FragmentChatBinding((LinearLayout) rootView, btnNewMessage, rvMessages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
