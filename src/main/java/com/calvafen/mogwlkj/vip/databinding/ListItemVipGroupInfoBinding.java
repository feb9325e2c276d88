/*
 * Gives typed access to the views of the list_item_vip_group_info layout: a root ConstraintLayout,
 * an inner ConstraintLayout, a LinearLayoutCompat and seven text views. inflate creates the tree
 * from the layout resource and passes it to bind, which finds each of the nine children by id and
 * keeps them in final fields. Callers can then set prices, tips and labels through those fields
 * without searching again. bind either returns a fully populated binding or throws, naming the
 * first child it could not find.
 */
package com.calvafen.mogwlkj.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvafen.mogwlkj.vip.R;

public final class ListItemVipGroupInfoBinding implements ViewBinding {
    /**
     * Kept apart from llContent: this is the view passed to bind, while llContent is a
     * ConstraintLayout looked up among its children by id.
     */
    @NonNull
    private final ConstraintLayout rootView;
    
    @NonNull
    public final ConstraintLayout llContent;
    
    @NonNull
    public final LinearLayoutCompat llNewPrice;
    
    @NonNull
    public final AppCompatTextView tvFirstTips;
    
    @NonNull
    public final AppCompatTextView tvMoneyLogo;
    
    @NonNull
    public final AppCompatTextView tvNewPrice;
    
    @NonNull
    public final AppCompatTextView tvOriginalPrice;
    
    @NonNull
    public final AppCompatTextView tvTips;
    
    @NonNull
    public final AppCompatTextView tvUnit;
    
    @NonNull
    public final AppCompatTextView tvVipType;
    
    private ListItemVipGroupInfoBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout llContent, @NonNull LinearLayoutCompat llNewPrice,
            @NonNull AppCompatTextView tvFirstTips, @NonNull AppCompatTextView tvMoneyLogo,
            @NonNull AppCompatTextView tvNewPrice, @NonNull AppCompatTextView tvOriginalPrice,
            @NonNull AppCompatTextView tvTips, @NonNull AppCompatTextView tvUnit,
            @NonNull AppCompatTextView tvVipType) {
        this.rootView = rootView;
        this.llContent = llContent;
        this.llNewPrice = llNewPrice;
        this.tvFirstTips = tvFirstTips;
        this.tvMoneyLogo = tvMoneyLogo;
        this.tvNewPrice = tvNewPrice;
        this.tvOriginalPrice = tvOriginalPrice;
        this.tvTips = tvTips;
        this.tvUnit = tvUnit;
        this.tvVipType = tvVipType;
    }
    
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
    
    @NonNull
    public static ListItemVipGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent: the root is inflated without container
        // layout params and is not attached.
        return inflate(inflater, null, false);
    }
    
    @NonNull
    public static ListItemVipGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed to the inflater, so the returned view is always the item
        // root; with true the inflater would return the parent instead. The parent still supplies
        // layout params for the root.
        View root = inflater.inflate(R.layout.list_item_vip_group_info, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, which then requires parent to be non-null.
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static ListItemVipGroupInfoBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten before every lookup, so breaking out of this labelled block carries
        // the id of the missing view to the error code below. The nine lookups run in field order
        // and stop at the first null.
        missingId:
        {
            id = R.id.llContent;
            ConstraintLayout llContent = ViewBindings.findChildViewById(rootView, id);
            if (llContent == null) {
                break missingId;
            }
            
            id = R.id.llNewPrice;
            LinearLayoutCompat llNewPrice = ViewBindings.findChildViewById(rootView, id);
            if (llNewPrice == null) {
                break missingId;
            }
            
            id = R.id.tvFirstTips;
            AppCompatTextView tvFirstTips = ViewBindings.findChildViewById(rootView, id);
            if (tvFirstTips == null) {
                break missingId;
            }
            
            id = R.id.tvMoneyLogo;
            AppCompatTextView tvMoneyLogo = ViewBindings.findChildViewById(rootView, id);
            if (tvMoneyLogo == null) {
                break missingId;
            }
            
            id = R.id.tvNewPrice;
            AppCompatTextView tvNewPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvNewPrice == null) {
                break missingId;
            }
            
            id = R.id.tvOriginalPrice;
            AppCompatTextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvOriginalPrice == null) {
                break missingId;
            }
            
            id = R.id.tvTips;
            AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
            if (tvTips == null) {
                break missingId;
            }
            
            id = R.id.tvUnit;
            AppCompatTextView tvUnit = ViewBindings.findChildViewById(rootView, id);
            if (tvUnit == null) {
                break missingId;
            }
            
            id = R.id.tvVipType;
            AppCompatTextView tvVipType = ViewBindings.findChildViewById(rootView, id);
            if (tvVipType == null) {
                break missingId;
            }
            
            // Reached only after all nine lookups succeed. The cast requires the root to be a
            // ConstraintLayout and throws a ClassCastException otherwise.
            return new ListItemVipGroupInfoBinding((ConstraintLayout) rootView, llContent,
                    llNewPrice, tvFirstTips, tvMoneyLogo, tvNewPrice, tvOriginalPrice, tvTips,
                    tvUnit, tvVipType);
        }
        // For example, with llContent and llNewPrice present but tvFirstTips absent, id equals
        // R.id.tvFirstTips, and getResourceName gives its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
