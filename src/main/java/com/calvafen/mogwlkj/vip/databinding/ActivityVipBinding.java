/*
 * Gives typed access to the views of the activity_vip layout: a root ConstraintLayout holding two
 * radio buttons, their radio group, a RecyclerView, a TitleBarView and two text views. Either
 * inflate overload builds the view tree and passes it to bind, which finds each child by id once
 * and keeps it in a final field, so later code reads fields instead of searching the tree. A
 * binding is only built through bind, which either returns one with every field set or throws.
 */
package com.calvafen.mogwlkj.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.calvafen.mogwlkj.vip.R;

public final class ActivityVipBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the supplied view to ConstraintLayout, so a root of another
     * type fails there with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;
    
    @NonNull
    public final RadioButton rbAl;
    
    @NonNull
    public final RadioButton rbWx;
    
    @NonNull
    public final RadioGroup rgPayStyle;
    
    @NonNull
    public final RecyclerView rvVipGroup;
    
    @NonNull
    public final TitleBarView titleBar;
    
    @NonNull
    public final AppCompatTextView tvToPay;
    
    @NonNull
    public final AppCompatTextView tvVipUrl;
    
    private ActivityVipBinding(@NonNull ConstraintLayout rootView, @NonNull RadioButton rbAl,
            @NonNull RadioButton rbWx, @NonNull RadioGroup rgPayStyle,
            @NonNull RecyclerView rvVipGroup, @NonNull TitleBarView titleBar,
            @NonNull AppCompatTextView tvToPay, @NonNull AppCompatTextView tvVipUrl) {
        this.rootView = rootView;
        this.rbAl = rbAl;
        this.rbWx = rbWx;
        this.rgPayStyle = rgPayStyle;
        this.rvVipGroup = rvVipGroup;
        this.titleBar = titleBar;
        this.tvToPay = tvToPay;
        this.tvVipUrl = tvVipUrl;
    }
    
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
    
    @NonNull
    public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // unattached.
        return inflate(inflater, null, false);
    }
    
    @NonNull
    public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater take layout params from the parent but still
        // return the inflated root. Attaching is then done by hand below, so the binding wraps the
        // root and not the parent.
        View root = inflater.inflate(R.layout.activity_vip, parent, false);
        // attachToParent true requires a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static ActivityVipBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break out of this labelled block leaves
        // id holding the first view that was not found. Lookups run in field order and stop at the
        // first miss.
        missingId:
        {
            id = R.id.rbAl;
            RadioButton rbAl = ViewBindings.findChildViewById(rootView, id);
            if (rbAl == null) {
                break missingId;
            }
            
            id = R.id.rbWx;
            RadioButton rbWx = ViewBindings.findChildViewById(rootView, id);
            if (rbWx == null) {
                break missingId;
            }
            
            id = R.id.rgPayStyle;
            RadioGroup rgPayStyle = ViewBindings.findChildViewById(rootView, id);
            if (rgPayStyle == null) {
                break missingId;
            }
            
            id = R.id.rvVipGroup;
            RecyclerView rvVipGroup = ViewBindings.findChildViewById(rootView, id);
            if (rvVipGroup == null) {
                break missingId;
            }
            
            id = R.id.titleBar;
            TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            
            id = R.id.tvToPay;
            AppCompatTextView tvToPay = ViewBindings.findChildViewById(rootView, id);
            if (tvToPay == null) {
                break missingId;
            }
            
            id = R.id.tvVipUrl;
            AppCompatTextView tvVipUrl = ViewBindings.findChildViewById(rootView, id);
            if (tvVipUrl == null) {
                break missingId;
            }
            
            return new ActivityVipBinding((ConstraintLayout) rootView, rbAl, rbWx, rgPayStyle,
                    rvVipGroup, titleBar, tvToPay, tvVipUrl);
        }
        // For example, if rbAl is found but rbWx is not, id is R.id.rbWx here and the message
        // carries that id's resource name. Only the first missing view is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
