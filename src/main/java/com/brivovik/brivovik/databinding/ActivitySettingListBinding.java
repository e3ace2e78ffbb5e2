/*
 * Holds direct references to the views of the activity_setting_list layout and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Each
 * factory without a component argument passes DataBindingUtil's default component to its
 * component-taking overload. Those overloads hand the layout id to ViewDataBinding, which creates
 * the concrete binding. The view fields are final and assigned once in the constructor, so a
 * binding always points at the views it was built from.
 */
package com.brivovik.brivovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivovik.brivovik.R;

public abstract class ActivitySettingListBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout activitySettingList;

    @NonNull
    public final TextView alarmSetting;

    @NonNull
    public final TextView backupSetting;

    @NonNull
    public final ImageView imageView10;

    @NonNull
    public final ImageView imageView4;

    @NonNull
    public final ImageView imageView9;

    @NonNull
    public final ImageButton settingListBackButton;

    @NonNull
    public final ImageButton settingListHomeButton;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final TextView userSetting;

    /**
     * The subclass supplies each view already located in the inflated layout, in exactly this
     * parameter order, and _localFieldCount counts the observable fields the binding watches.
     */
    protected ActivitySettingListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout activitySettingList, TextView alarmSetting, TextView backupSetting,
        ImageView imageView10, ImageView imageView4, ImageView imageView9,
        ImageButton settingListBackButton, ImageButton settingListHomeButton, TextView textView5,
        TextView userSetting) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activitySettingList = activitySettingList;
        this.alarmSetting = alarmSetting;
        this.backupSetting = backupSetting;
        this.imageView10 = imageView10;
        this.imageView4 = imageView4;
        this.imageView9 = imageView9;
        this.settingListBackButton = settingListBackButton;
        this.settingListHomeButton = settingListHomeButton;
        this.textView5 = textView5;
        this.userSetting = userSetting;
    }

    @NonNull
    public static ActivitySettingListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegating with the default component makes this overload and the deprecated one produce
        // the same kind of binding.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySettingListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false the inflated hierarchy is not added to root, and root serves
        // only to supply layout parameters.
        return ViewDataBinding.<ActivitySettingListBinding>inflateInternal(inflater, R.layout.activity_setting_list, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySettingListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySettingListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // No parent is given, so the returned binding's root view is detached and the caller must
        // add it to a hierarchy or set it as content.
        return ViewDataBinding.<ActivitySettingListBinding>inflateInternal(inflater, R.layout.activity_setting_list, null, false, component);
    }

    public static ActivitySettingListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySettingListBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects which binding is created for the given view, and the result is
        // cast back to this type.
        return (ActivitySettingListBinding)bind(component, view, R.layout.activity_setting_list);
    }
}
