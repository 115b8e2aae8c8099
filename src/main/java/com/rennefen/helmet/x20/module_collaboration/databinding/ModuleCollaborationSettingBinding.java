/*
 * Keeps typed references to the views of the collaboration settings layout, so callers use fields
 * instead of repeated lookups. Each inflate overload creates the layout and passes its root to
 * bind. A caller may also pass an already inflated root to bind directly. bind looks up every
 * required id in a fixed order, wraps the view under R.id.include in that type's own binding, and
 * hands everything to the private constructor. If any id is absent, bind throws instead of
 * returning a partly filled object, so each field of a returned instance holds a found view.
 */
package com.rennefen.helmet.x20.module_collaboration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.rennefen.helmet.x20.module_collaboration.R;

/**
 * 协作功能设置界面DataBinding
 * @see R.layout#module_collaboration_setting
 */
@SuppressWarnings("unused")
public final class ModuleCollaborationSettingBinding implements ViewBinding {
    /**
     * Root given to bind, cast there to ConstraintLayout; if the layout's top view is of another
     * type, bind throws ClassCastException before any field is set.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Nested binding built by passing the view found under R.id.include to that type's bind, so
     * the included layout's children are reached through this object rather than through fields
     * declared here.
     */
    @NonNull
    public final ModuleCollaborationIncludeSettingsTitleNoBackBinding include;

    /**
     * 设置摄像头父布局
     * @see R.id#setting_camera_linear
     */
    @NonNull
    public final LinearLayout settingCameraLinear;

    /**
     * 设置摄像头文本
     * @see R.id#setting_camera_text
     */
    @NonNull
    public final TextView settingCameraText;

    /**
     * 清除截图布局
     * @see R.id#setting_clear_screenshot
     */
    @NonNull
    public final LinearLayout settingClearScreenshot;

    /**
     * 清除视频布局
     * @see R.id#setting_clear_video
     */
    @NonNull
    public final LinearLayout settingClearVideo;

    /**
     * 设置布局1
     * @see R.id#setting_linear1
     */
    @NonNull
    public final LinearLayout settingLinear1;

    /**
     * 设置布局2
     * @see R.id#setting_linear2
     */
    @NonNull
    public final LinearLayout settingLinear2;

    /**
     * 录制开关
     * @see R.id#setting_recording_switch
     */
    @NonNull
    public final Switch settingRecordingSwitch;

    /**
     * 设置分辨率父布局
     * @see R.id#setting_resolving_linear
     */
    @NonNull
    public final LinearLayout settingResolvingLinear;

    /**
     * 设置分辨率文本
     * @see R.id#setting_resolving_text
     */
    @NonNull
    public final TextView settingResolvingText;

    /**
     * 声音开关
     * @see R.id#setting_sound_switch
     */
    @NonNull
    public final Switch settingSoundSwitch;

    /**
     * settingView1 through settingView6 are typed only as View, so bind accepts any widget type
     * under those ids, and callers get View methods only unless they cast.
     */
    @NonNull
    public final View settingView1;

    @NonNull
    public final View settingView2;

    @NonNull
    public final View settingView3;

    @NonNull
    public final View settingView4;

    @NonNull
    public final View settingView5;

    @NonNull
    public final View settingView6;

    private ModuleCollaborationSettingBinding(@NonNull ConstraintLayout rootView,
                                              @NonNull ModuleCollaborationIncludeSettingsTitleNoBackBinding include,
                                              @NonNull LinearLayout settingCameraLinear,
                                              @NonNull TextView settingCameraText,
                                              @NonNull LinearLayout settingClearScreenshot,
                                              @NonNull LinearLayout settingClearVideo,
                                              @NonNull LinearLayout settingLinear1,
                                              @NonNull LinearLayout settingLinear2,
                                              @NonNull Switch settingRecordingSwitch,
                                              @NonNull LinearLayout settingResolvingLinear,
                                              @NonNull TextView settingResolvingText,
                                              @NonNull Switch settingSoundSwitch,
                                              @NonNull View settingView1, @NonNull View settingView2,
                                              @NonNull View settingView3, @NonNull View settingView4,
                                              @NonNull View settingView5, @NonNull View settingView6) {
        this.rootView = rootView;
        this.include = include;
        this.settingCameraLinear = settingCameraLinear;
        this.settingCameraText = settingCameraText;
        this.settingClearScreenshot = settingClearScreenshot;
        this.settingClearVideo = settingClearVideo;
        this.settingLinear1 = settingLinear1;
        this.settingLinear2 = settingLinear2;
        this.settingRecordingSwitch = settingRecordingSwitch;
        this.settingResolvingLinear = settingResolvingLinear;
        this.settingResolvingText = settingResolvingText;
        this.settingSoundSwitch = settingSoundSwitch;
        this.settingView1 = settingView1;
        this.settingView2 = settingView2;
        this.settingView3 = settingView3;
        this.settingView4 = settingView4;
        this.settingView5 = settingView5;
        this.settingView6 = settingView6;
    }

    /**
     * Returns the same root object that was given to bind, typed as ConstraintLayout so callers
     * need no cast; on the inflate paths this is the freshly inflated layout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the root gets no layout parameters from any container and
     * is not added anywhere; the caller decides where it goes.
     */
    @NonNull
    public static ModuleCollaborationSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent lets the inflater build the root's layout parameters from that container even
     * though the root is not attached during inflation; parent must be non-null whenever
     * attachToParent is true, or parent.addView throws NullPointerException.
     */
    @NonNull
    public static ModuleCollaborationSettingBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // attachToRoot is always false here because with true the inflater would return parent
        // instead of the layout root, and bind must receive the layout's own root to find its ids
        // and cast it.
        View root = inflater.inflate(R.layout.module_collaboration_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks 17 ids in order (the include plus 16 views) and stops at the first one findViewById
     * cannot find; findViewById also matches rootView itself, and for a duplicated id it returns
     * the first match its search reaches.
     */
    @NonNull
    public static ModuleCollaborationSettingBinding bind(@NonNull View rootView) {
        // id is reassigned just before each lookup, so when a null check fails it still holds the
        // id of the first missing view for the message below.
        int id;
        // Nothing breaks out of this labeled block; control leaves it either by the innermost
        // return or by falling through after a failed null check, which leads to the throw.
        missingId:
        {
            id = R.id.include;
            View include = rootView.findViewById(id);
            if (include != null) {
                // The include is looked up first and its nested binding is built before any other
                // lookup, so a missing include is reported ahead of every other id.
                ModuleCollaborationIncludeSettingsTitleNoBackBinding binding_include =
                        ModuleCollaborationIncludeSettingsTitleNoBackBinding.bind(include);
                id = R.id.setting_camera_linear;
                LinearLayout settingCameraLinear = rootView.findViewById(id);
                if (settingCameraLinear != null) {
                    id = R.id.setting_camera_text;
                    TextView settingCameraText = rootView.findViewById(id);
                    if (settingCameraText != null) {
                        id = R.id.setting_clear_screenshot;
                        LinearLayout settingClearScreenshot = rootView.findViewById(id);
                        if (settingClearScreenshot != null) {
                            id = R.id.setting_clear_video;
                            LinearLayout settingClearVideo = rootView.findViewById(id);
                            if (settingClearVideo != null) {
                                id = R.id.setting_linear1;
                                LinearLayout settingLinear1 = rootView.findViewById(id);
                                if (settingLinear1 != null) {
                                    id = R.id.setting_linear2;
                                    LinearLayout settingLinear2 = rootView.findViewById(id);
                                    if (settingLinear2 != null) {
                                        id = R.id.setting_recording_switch;
                                        Switch settingRecordingSwitch = rootView.findViewById(id);
                                        if (settingRecordingSwitch != null) {
                                            id = R.id.setting_resolving_linear;
                                            LinearLayout settingResolvingLinear = rootView.findViewById(id);
                                            if (settingResolvingLinear != null) {
                                                id = R.id.setting_resolving_text;
                                                TextView settingResolvingText = rootView.findViewById(id);
                                                if (settingResolvingText != null) {
                                                    id = R.id.setting_sound_switch;
                                                    Switch settingSoundSwitch = rootView.findViewById(id);
                                                    if (settingSoundSwitch != null) {
                                                        id = R.id.setting_view1;
                                                        View settingView1 = rootView.findViewById(id);
                                                        if (settingView1 != null) {
                                                            id = R.id.setting_view2;
                                                            View settingView2 = rootView.findViewById(id);
                                                            if (settingView2 != null) {
                                                                id = R.id.setting_view3;
                                                                View settingView3 = rootView.findViewById(id);
                                                                if (settingView3 != null) {
                                                                    id = R.id.setting_view4;
                                                                    View settingView4 = rootView.findViewById(id);
                                                                    if (settingView4 != null) {
                                                                        id = R.id.setting_view5;
                                                                        View settingView5 = rootView.findViewById(id);
                                                                        if (settingView5 != null) {
                                                                            id = R.id.setting_view6;
                                                                            View settingView6 = rootView.findViewById(id);
                                                                            if (settingView6 != null) {
                                                                                // Reached only when all 17 lookups succeed; the cast
                                                                                // assumes the inflated layout's root is a
                                                                                // ConstraintLayout.
                                                                                return new ModuleCollaborationSettingBinding((ConstraintLayout) rootView,
                                                                                        binding_include, settingCameraLinear, settingCameraText,
                                                                                        settingClearScreenshot, settingClearVideo, settingLinear1,
                                                                                        settingLinear2, settingRecordingSwitch, settingResolvingLinear,
                                                                                        settingResolvingText, settingSoundSwitch, settingView1, settingView2,
                                                                                        settingView3, settingView4, settingView5, settingView6);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if setting_camera_text is absent, the include and setting_camera_linear have
        // already been found, and id still holds R.id.setting_camera_text. getResourceName then
        // turns it into the full package:type/entry name. For an id with no resource name,
        // getResourceName itself throws Resources.NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means a caller never holds a binding with an unset
        // field; the message is the fixed prefix followed by the full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
