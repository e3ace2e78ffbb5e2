/*
 * Typed view holder for the backup screen's layout. It gives DataBackupActivity its two header
 * buttons and the backup and restore buttons as fields. inflate builds a new view tree and bind
 * wraps one that is already inflated; both return the concrete subclass that ViewDataBinding picks
 * for the layout. The forms without a component argument use DataBindingUtil's default component.
 */
package com.brivovik.brivovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivovik.brivovik.R;

/**
 * Binding for R.layout.activity_data_backup. It holds one non-null reference for each view in
 * that layout that has an id.
 */
public abstract class ActivityDataBackupBinding extends ViewDataBinding {

    @NonNull
    public final Button backupButton;

    @NonNull
    public final ImageButton dataBackupBackButton;

    @NonNull
    public final ImageButton dataBackupHomeButton;

    @NonNull
    public final Button restoreButton;

    /**
     * Subclasses pass the views in this parameter order. Several parameters share a type, so
     * reordering them would compile and silently swap views.
     */
    protected ActivityDataBackupBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button backupButton, ImageButton dataBackupBackButton, ImageButton dataBackupHomeButton,
        Button restoreButton) {
        // _localFieldCount tells the base class how many observed fields to track; the concrete
        // subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.backupButton = backupButton;
        this.dataBackupBackButton = dataBackupBackButton;
        this.dataBackupHomeButton = dataBackupHomeButton;
        this.restoreButton = restoreButton;
    }

    @NonNull
    public static ActivityDataBackupBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the deprecated overload with the default component, so every inflate path
        // ends in inflateInternal with this layout id.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityDataBackupBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityDataBackupBinding>inflateInternal(inflater, R.layout.activity_data_backup, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityDataBackupBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null root and attachToRoot false, so the root element's layout_
        // attributes are not resolved against a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityDataBackupBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ActivityDataBackupBinding>inflateInternal(inflater, R.layout.activity_data_backup, null, false, component);
    }

    public static ActivityDataBackupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDataBackupBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on view being the root of an R.layout.activity_data_backup tree.
        return (ActivityDataBackupBinding)bind(component, view, R.layout.activity_data_backup);
    }
}
