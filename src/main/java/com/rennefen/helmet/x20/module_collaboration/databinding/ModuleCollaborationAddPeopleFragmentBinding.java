/*
 * Holds typed views for the add-people screen: a search button, an included title bar wrapped in
 * its own ModuleCollaborationChatTitleBinding, and a RecyclerView for the people list. inflate
 * creates the layout under an optional parent and passes the root to bind. bind resolves the views
 * by id in that order and builds the holder only when all are present.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

public final class ModuleCollaborationAddPeopleFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnSearch;

  @NonNull
  public final ModuleCollaborationChatTitleBinding include;

  @NonNull
  public final RecyclerView rcvPeopleList;

  private ModuleCollaborationAddPeopleFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnSearch, @NonNull ModuleCollaborationChatTitleBinding include,
      @NonNull RecyclerView rcvPeopleList) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.include = include;
    this.rcvPeopleList = rcvPeopleList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleCollaborationAddPeopleFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root comes back detached and without parent-resolved layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleCollaborationAddPeopleFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself. The parent, if any, supplies
    // layout params, and attachment is done separately, which needs a non-null parent.
    View root = inflater.inflate(R.layout.module_collaboration_add_people_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleCollaborationAddPeopleFragmentBinding bind(@NonNull View rootView) {
    // Look up each required view; the first one missing is reported by its id.
    int id;
    // A failed lookup breaks out with id holding the id that was searched; falling through to the
    // return means all lookups succeeded.
    missingId: {
      id = R.id.btnSearch;
      ImageButton btnSearch = rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.include;
      // Found as a plain View because the typed binding for the included layout is built from it
      // on the next step.
      View include = rootView.findViewById(id);
      if (include == null) {
        break missingId;
      }
      ModuleCollaborationChatTitleBinding binding_include = ModuleCollaborationChatTitleBinding.bind(include);

      id = R.id.rcv_people_list;
      RecyclerView rcvPeopleList = rootView.findViewById(id);
      if (rcvPeopleList == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ModuleCollaborationAddPeopleFragmentBinding((LinearLayout) rootView, btnSearch,
          binding_include, rcvPeopleList);
    }
    // The numeric id is turned into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
