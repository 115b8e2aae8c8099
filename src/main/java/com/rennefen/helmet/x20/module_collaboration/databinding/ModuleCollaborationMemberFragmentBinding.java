/*
 * Binds the module_collaboration_member_fragment layout under a LinearLayout root. Its views are
 * an avatar ImageView, a search ImageButton, a call Button, an EditText, a RecyclerView, an
 * AppCompatTextView and two TextViews. inflate builds the tree and calls bind, which looks up
 * eight required views in order. The binding is built only after all eight are found; otherwise
 * bind throws a NullPointerException naming the first missing resource. The fields are public and
 * final, so callers read views directly but cannot replace them after binding.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationMemberFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is bound from the layout id User_Avatar and keeps the capital first letter of that
   * id.
   */
  @NonNull
  public final ImageView UserAvatar;

  @NonNull
  public final ImageButton btnSearch;

  @NonNull
  public final Button memberCallBtn;

  @NonNull
  public final EditText memberEdit;

  @NonNull
  public final AppCompatTextView memberNetworkState;

  @NonNull
  public final RecyclerView memberRecycler;

  @NonNull
  public final TextView memberUserAccount;

  @NonNull
  public final TextView memberUserName;

  /**
   * The constructor is private, so only bind creates instances, and only once every view reference
   * is non-null.
   */
  private ModuleCollaborationMemberFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView UserAvatar, @NonNull ImageButton btnSearch,
      @NonNull Button memberCallBtn, @NonNull EditText memberEdit,
      @NonNull AppCompatTextView memberNetworkState, @NonNull RecyclerView memberRecycler,
      @NonNull TextView memberUserAccount, @NonNull TextView memberUserName) {
    this.rootView = rootView;
    this.UserAvatar = UserAvatar;
    this.btnSearch = btnSearch;
    this.memberCallBtn = memberCallBtn;
    this.memberEdit = memberEdit;
    this.memberNetworkState = memberNetworkState;
    this.memberRecycler = memberRecycler;
    this.memberUserAccount = memberUserAccount;
    this.memberUserName = memberUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationMemberFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and receives no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationMemberFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. This keeps its return value the layout root and leaves
    // attachment to the explicit step below.
    View root = inflater.inflate(R.layout.module_collaboration_member_fragment, parent, false);
    // Passing true with a null parent is not supported, since addView is called on the parent
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationMemberFragmentBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // Checks follow the constructor's parameter order. If member_edit and member_userName are
      // both absent, the exception names member_edit.
      id = R.id.User_Avatar;
      ImageView UserAvatar = rootView.findViewById(id);
      if (UserAvatar == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageButton btnSearch = rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.member_call_btn;
      Button memberCallBtn = rootView.findViewById(id);
      if (memberCallBtn == null) {
        break missingId;
      }

      id = R.id.member_edit;
      EditText memberEdit = rootView.findViewById(id);
      if (memberEdit == null) {
        break missingId;
      }

      id = R.id.member_network_state;
      AppCompatTextView memberNetworkState = rootView.findViewById(id);
      if (memberNetworkState == null) {
        break missingId;
      }

      id = R.id.member_recycler;
      RecyclerView memberRecycler = rootView.findViewById(id);
      if (memberRecycler == null) {
        break missingId;
      }

      // These ids mix underscores and camel case. bind uses them exactly as spelled, so renaming
      // them in the layout requires matching R constants here.
      id = R.id.member_userAccount;
      TextView memberUserAccount = rootView.findViewById(id);
      if (memberUserAccount == null) {
        break missingId;
      }

      id = R.id.member_userName;
      TextView memberUserName = rootView.findViewById(id);
      if (memberUserName == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed. Otherwise ClassCastException is
      // thrown after every lookup has passed.
      return new ModuleCollaborationMemberFragmentBinding((LinearLayout) rootView, UserAvatar,
          btnSearch, memberCallBtn, memberEdit, memberNetworkState, memberRecycler,
          memberUserAccount, memberUserName);
    }
    // id keeps the value set just before the failing lookup, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
