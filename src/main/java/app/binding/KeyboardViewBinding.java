/*
 * Turns the keyboard_view layout into a typed holder for its GridLayout root and 47 TextViews.
 * Fields key1 to key43 come from ids key1 to key43. key44 to key47 come from the ids btn_space,
 * btn_clear, btn_backspace and btn_done, so for those four the field name does not match the
 * layout id. The inflate overloads build the tree and call bind. bind resolves all 47 children in
 * a fixed order and returns a binding only when every one is present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wsmediaq.qd.R;

/** Holds the views of keyboard_view; every field is looked up once in bind. */
public final class KeyboardViewBinding implements ViewBinding {
  /**
   * The GridLayout root returned by getRoot. It is the same object passed to bind and cast there,
   * so it is the view to add to a parent or set as content.
   */
  @NonNull
  private final GridLayout rootView;

  /**
   * key1 through key43 each hold the TextView found under the id of the same name; all are final
   * and set only in the constructor.
   */
  @NonNull
  public final TextView key1;

  @NonNull
  public final TextView key2;

  @NonNull
  public final TextView key3;

  @NonNull
  public final TextView key4;

  @NonNull
  public final TextView key5;

  @NonNull
  public final TextView key6;

  @NonNull
  public final TextView key7;

  @NonNull
  public final TextView key8;

  @NonNull
  public final TextView key9;

  @NonNull
  public final TextView key10;

  @NonNull
  public final TextView key11;

  @NonNull
  public final TextView key12;

  @NonNull
  public final TextView key13;

  @NonNull
  public final TextView key14;

  @NonNull
  public final TextView key15;

  @NonNull
  public final TextView key16;

  @NonNull
  public final TextView key17;

  @NonNull
  public final TextView key18;

  @NonNull
  public final TextView key19;

  @NonNull
  public final TextView key20;

  @NonNull
  public final TextView key21;

  @NonNull
  public final TextView key22;

  @NonNull
  public final TextView key23;

  @NonNull
  public final TextView key24;

  @NonNull
  public final TextView key25;

  @NonNull
  public final TextView key26;

  @NonNull
  public final TextView key27;

  @NonNull
  public final TextView key28;

  @NonNull
  public final TextView key29;

  @NonNull
  public final TextView key30;

  @NonNull
  public final TextView key31;

  @NonNull
  public final TextView key32;

  @NonNull
  public final TextView key33;

  @NonNull
  public final TextView key34;

  @NonNull
  public final TextView key35;

  @NonNull
  public final TextView key36;

  @NonNull
  public final TextView key37;

  @NonNull
  public final TextView key38;

  @NonNull
  public final TextView key39;

  @NonNull
  public final TextView key40;

  @NonNull
  public final TextView key41;

  @NonNull
  public final TextView key42;

  @NonNull
  public final TextView key43;

  /**
   * Bound to the view with id btn_space, not an id named key44.
   */
  @NonNull
  public final TextView key44;

  /**
   * Bound to the view with id btn_clear.
   */
  @NonNull
  public final TextView key45;

  /**
   * Bound to the view with id btn_backspace.
   */
  @NonNull
  public final TextView key46;

  /**
   * Bound to the view with id btn_done, the last view checked in bind.
   */
  @NonNull
  public final TextView key47;

  /**
   * Private, so an instance comes only from bind, which passes views it already found. The
   * parameter order key1 to key47 must match the argument order in bind's return statement: every
   * parameter has the same type, so a swap would compile without error.
   */
  private KeyboardViewBinding(@NonNull GridLayout rootView, @NonNull TextView key1, @NonNull TextView key2, @NonNull TextView key3, @NonNull TextView key4, @NonNull TextView key5, @NonNull TextView key6, @NonNull TextView key7, @NonNull TextView key8, @NonNull TextView key9, @NonNull TextView key10, @NonNull TextView key11, @NonNull TextView key12, @NonNull TextView key13, @NonNull TextView key14, @NonNull TextView key15, @NonNull TextView key16, @NonNull TextView key17, @NonNull TextView key18, @NonNull TextView key19, @NonNull TextView key20, @NonNull TextView key21, @NonNull TextView key22, @NonNull TextView key23, @NonNull TextView key24, @NonNull TextView key25, @NonNull TextView key26, @NonNull TextView key27, @NonNull TextView key28, @NonNull TextView key29, @NonNull TextView key30, @NonNull TextView key31, @NonNull TextView key32, @NonNull TextView key33, @NonNull TextView key34, @NonNull TextView key35, @NonNull TextView key36, @NonNull TextView key37, @NonNull TextView key38, @NonNull TextView key39, @NonNull TextView key40, @NonNull TextView key41, @NonNull TextView key42, @NonNull TextView key43, @NonNull TextView key44, @NonNull TextView key45, @NonNull TextView key46, @NonNull TextView key47) {
    // Plain assignment of already-checked views; no lookup or validation happens in the
    // constructor.
    this.rootView = rootView;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.key10 = key10;
    this.key11 = key11;
    this.key12 = key12;
    this.key13 = key13;
    this.key14 = key14;
    this.key15 = key15;
    this.key16 = key16;
    this.key17 = key17;
    this.key18 = key18;
    this.key19 = key19;
    this.key20 = key20;
    this.key21 = key21;
    this.key22 = key22;
    this.key23 = key23;
    this.key24 = key24;
    this.key25 = key25;
    this.key26 = key26;
    this.key27 = key27;
    this.key28 = key28;
    this.key29 = key29;
    this.key30 = key30;
    this.key31 = key31;
    this.key32 = key32;
    this.key33 = key33;
    this.key34 = key34;
    this.key35 = key35;
    this.key36 = key36;
    this.key37 = key37;
    this.key38 = key38;
    this.key39 = key39;
    this.key40 = key40;
    this.key41 = key41;
    this.key42 = key42;
    this.key43 = key43;
    this.key44 = key44;
    this.key45 = key45;
    this.key46 = key46;
    this.key47 = key47;
  }

  /**
   * Returns the GridLayout itself, typed more narrowly than the View the interface declares.
   */
  @Override
  @NonNull
  public GridLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached; the caller adds it where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so the result is the GridLayout root. Attaching is done afterwards only on
    // request, and a true flag with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.keyboard_view, parent, false);
    if (attachToParent) {
      // addView with no index places the keyboard as the last child of parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the 47 ids, such as one inflated by a fragment. rootView
   * must be the GridLayout itself, not a container above it, because of the cast at the end.
   */
  @NonNull
  public static KeyboardViewBinding bind(@NonNull View rootView) {
    // id records which lookup is in progress; it is read only after a failed lookup, to name the
    // missing view.
    int id;
    // Lookups run top to bottom and stop at the first null. A layout missing both key5 and key30
    // reports only key5; once that is corrected, a rerun would report key30.
    missingId: {
      id = R.id.key1;
      // findChildViewById searches below rootView, so the root GridLayout itself can never be
      // returned as a key.
      TextView key1 = ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }

      // Each step follows the same pattern: store the id, look up the view, break out if it is
      // null. Adding a key means adding a step, a field, a constructor parameter and an argument,
      // each in the matching place.
      id = R.id.key2;
      TextView key2 = ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
        break missingId;
      }

      id = R.id.key3;
      TextView key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key4;
      TextView key4 = ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.key5;
      TextView key5 = ViewBindings.findChildViewById(rootView, id);
      if (key5 == null) {
        break missingId;
      }

      id = R.id.key6;
      TextView key6 = ViewBindings.findChildViewById(rootView, id);
      if (key6 == null) {
        break missingId;
      }

      id = R.id.key7;
      TextView key7 = ViewBindings.findChildViewById(rootView, id);
      if (key7 == null) {
        break missingId;
      }

      id = R.id.key8;
      TextView key8 = ViewBindings.findChildViewById(rootView, id);
      if (key8 == null) {
        break missingId;
      }

      id = R.id.key9;
      TextView key9 = ViewBindings.findChildViewById(rootView, id);
      if (key9 == null) {
        break missingId;
      }

      id = R.id.key10;
      TextView key10 = ViewBindings.findChildViewById(rootView, id);
      if (key10 == null) {
        break missingId;
      }

      id = R.id.key11;
      TextView key11 = ViewBindings.findChildViewById(rootView, id);
      if (key11 == null) {
        break missingId;
      }

      id = R.id.key12;
      TextView key12 = ViewBindings.findChildViewById(rootView, id);
      if (key12 == null) {
        break missingId;
      }

      id = R.id.key13;
      TextView key13 = ViewBindings.findChildViewById(rootView, id);
      if (key13 == null) {
        break missingId;
      }

      id = R.id.key14;
      TextView key14 = ViewBindings.findChildViewById(rootView, id);
      if (key14 == null) {
        break missingId;
      }

      id = R.id.key15;
      TextView key15 = ViewBindings.findChildViewById(rootView, id);
      if (key15 == null) {
        break missingId;
      }

      id = R.id.key16;
      TextView key16 = ViewBindings.findChildViewById(rootView, id);
      if (key16 == null) {
        break missingId;
      }

      id = R.id.key17;
      TextView key17 = ViewBindings.findChildViewById(rootView, id);
      if (key17 == null) {
        break missingId;
      }

      id = R.id.key18;
      TextView key18 = ViewBindings.findChildViewById(rootView, id);
      if (key18 == null) {
        break missingId;
      }

      id = R.id.key19;
      TextView key19 = ViewBindings.findChildViewById(rootView, id);
      if (key19 == null) {
        break missingId;
      }

      id = R.id.key20;
      TextView key20 = ViewBindings.findChildViewById(rootView, id);
      if (key20 == null) {
        break missingId;
      }

      id = R.id.key21;
      TextView key21 = ViewBindings.findChildViewById(rootView, id);
      if (key21 == null) {
        break missingId;
      }

      id = R.id.key22;
      TextView key22 = ViewBindings.findChildViewById(rootView, id);
      if (key22 == null) {
        break missingId;
      }

      id = R.id.key23;
      TextView key23 = ViewBindings.findChildViewById(rootView, id);
      if (key23 == null) {
        break missingId;
      }

      id = R.id.key24;
      TextView key24 = ViewBindings.findChildViewById(rootView, id);
      if (key24 == null) {
        break missingId;
      }

      id = R.id.key25;
      TextView key25 = ViewBindings.findChildViewById(rootView, id);
      if (key25 == null) {
        break missingId;
      }

      id = R.id.key26;
      TextView key26 = ViewBindings.findChildViewById(rootView, id);
      if (key26 == null) {
        break missingId;
      }

      id = R.id.key27;
      TextView key27 = ViewBindings.findChildViewById(rootView, id);
      if (key27 == null) {
        break missingId;
      }

      id = R.id.key28;
      TextView key28 = ViewBindings.findChildViewById(rootView, id);
      if (key28 == null) {
        break missingId;
      }

      id = R.id.key29;
      TextView key29 = ViewBindings.findChildViewById(rootView, id);
      if (key29 == null) {
        break missingId;
      }

      id = R.id.key30;
      TextView key30 = ViewBindings.findChildViewById(rootView, id);
      if (key30 == null) {
        break missingId;
      }

      id = R.id.key31;
      TextView key31 = ViewBindings.findChildViewById(rootView, id);
      if (key31 == null) {
        break missingId;
      }

      id = R.id.key32;
      TextView key32 = ViewBindings.findChildViewById(rootView, id);
      if (key32 == null) {
        break missingId;
      }

      id = R.id.key33;
      TextView key33 = ViewBindings.findChildViewById(rootView, id);
      if (key33 == null) {
        break missingId;
      }

      id = R.id.key34;
      TextView key34 = ViewBindings.findChildViewById(rootView, id);
      if (key34 == null) {
        break missingId;
      }

      id = R.id.key35;
      TextView key35 = ViewBindings.findChildViewById(rootView, id);
      if (key35 == null) {
        break missingId;
      }

      id = R.id.key36;
      TextView key36 = ViewBindings.findChildViewById(rootView, id);
      if (key36 == null) {
        break missingId;
      }

      id = R.id.key37;
      TextView key37 = ViewBindings.findChildViewById(rootView, id);
      if (key37 == null) {
        break missingId;
      }

      id = R.id.key38;
      TextView key38 = ViewBindings.findChildViewById(rootView, id);
      if (key38 == null) {
        break missingId;
      }

      id = R.id.key39;
      TextView key39 = ViewBindings.findChildViewById(rootView, id);
      if (key39 == null) {
        break missingId;
      }

      id = R.id.key40;
      TextView key40 = ViewBindings.findChildViewById(rootView, id);
      if (key40 == null) {
        break missingId;
      }

      id = R.id.key41;
      TextView key41 = ViewBindings.findChildViewById(rootView, id);
      if (key41 == null) {
        break missingId;
      }

      id = R.id.key42;
      TextView key42 = ViewBindings.findChildViewById(rootView, id);
      if (key42 == null) {
        break missingId;
      }

      id = R.id.key43;
      TextView key43 = ViewBindings.findChildViewById(rootView, id);
      if (key43 == null) {
        break missingId;
      }

      // From here the ids switch to btn_ names while the locals keep the key numbering, so key44
      // holds the btn_space view.
      id = R.id.btn_space;
      TextView key44 = ViewBindings.findChildViewById(rootView, id);
      if (key44 == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      TextView key45 = ViewBindings.findChildViewById(rootView, id);
      if (key45 == null) {
        break missingId;
      }

      // btn_backspace is stored in key46, the third of the four renamed fields.
      id = R.id.btn_backspace;
      TextView key46 = ViewBindings.findChildViewById(rootView, id);
      if (key46 == null) {
        break missingId;
      }

      // The final check. btn_done is the last id tried, so it is reported only when all 46 earlier
      // views exist.
      id = R.id.btn_done;
      TextView key47 = ViewBindings.findChildViewById(rootView, id);
      if (key47 == null) {
        break missingId;
      }

      // Reached only when all 47 lookups succeeded. The cast requires the layout root to be a
      // GridLayout and throws ClassCastException otherwise.
      return new KeyboardViewBinding((GridLayout) rootView, key1, key2, key3, key4, key5, key6, key7, key8, key9, key10, key11, key12, key13, key14, key15, key16, key17, key18, key19, key20, key21, key22, key23, key24, key25, key26, key27, key28, key29, key30, key31, key32, key33, key34, key35, key36, key37, key38, key39, key40, key41, key42, key43, key44, key45, key46, key47);
    }
    // Runs only after a break. For example, a missing btn_done leaves id at R.id.btn_done, so the
    // message ends with the resource name id/btn_done.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the full resource name appended, so the caller sees
    // which required view is absent rather than a later null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
