/*
 * Typed view holder for the alarm settings layout, so activity code reaches its buttons and
 * switches as fields instead of looking them up by id. The static inflate methods create a new
 * view tree, and bind wraps a tree that is already inflated. Both return the concrete subclass
 * that ViewDataBinding picks for this layout. The forms without a component argument pass
 * DataBindingUtil's default component; the forms that take one are deprecated.
 */
package com.brivovik.brivovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivovik.brivovik.R;

/**
 * Binding for R.layout.activity_alarm. It holds one non-null reference for each view in that
 * layout that has an id.
 */
public abstract class ActivityAlarmBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton alarmBackButton;

    @NonNull
    public final ImageButton alarmHomeButton;

    @NonNull
    public final Switch alarmSwitch;

    /**
     * The name matches the layout id exactly as it is spelled there, R.id.alarrmSoundSwitch.
     */
    @NonNull
    public final Switch alarrmSoundSwitch;

    @NonNull
    public final Button fromButton;

    @NonNull
    public final Button intervalButton;

    @NonNull
    public final Button toButton;

    /**
     * Subclasses pass the views in this parameter order. Several parameters share a type, so
     * reordering them would compile and silently swap views.
     */
    protected ActivityAlarmBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageButton alarmBackButton, ImageButton alarmHomeButton, Switch alarmSwitch,
        Switch alarrmSoundSwitch, Button fromButton, Button intervalButton, Button toButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alarmBackButton = alarmBackButton;
        this.alarmHomeButton = alarmHomeButton;
        this.alarmSwitch = alarmSwitch;
        this.alarrmSoundSwitch = alarrmSoundSwitch;
        this.fromButton = fromButton;
        this.intervalButton = intervalButton;
        this.toButton = toButton;
    }

    @NonNull
    public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the new tree is added to root. With false, root, when not null,
        // only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityAlarmBinding>inflateInternal(inflater, R.layout.activity_alarm, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root element's layout_ attributes have nothing to resolve
        // against.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ActivityAlarmBinding>inflateInternal(inflater, R.layout.activity_alarm, null, false, component);
    }

    public static ActivityAlarmBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAlarmBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on view being the root of an R.layout.activity_alarm tree.
        return (ActivityAlarmBinding)bind(component, view, R.layout.activity_alarm);
    }
}
