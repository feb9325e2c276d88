package com.talrator.common.base.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.talrator.common.manager.ActivityManager
import com.talrator.common.util.GenericUtil

/**
 * Dialog whose type argument is a binding class with a static
 * inflate(LayoutInflater, ViewGroup, Boolean); initData runs once its view exists.
 */
abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment() {

    /**
     * Kept after the dialog closes, so late updates land on the detached view instead of failing.
     */
    protected lateinit var binding: VB

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        @Suppress("UNCHECKED_CAST")
        binding = GenericUtil.getGenericClass(this, 0).getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        ).invoke(null, inflater, container, false) as VB
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    override fun onStart() {
        super.onStart()
        // The layout draws its own background; the window only positions it.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    open fun initData() {}

    /**
     * Shows on the top activity.
     */
    fun showSafe(tag: String) {
        (ActivityManager.getInstance().topActivity as? FragmentActivity)?.let {
            showSafe(it.supportFragmentManager, tag)
        }
    }

    /**
     * Shows at once (the view exists on return); does nothing if already added or the manager can
     * no longer take it.
     */
    fun showSafe(manager: FragmentManager, tag: String? = null) {
        if (isAdded || manager.isStateSaved || manager.isDestroyed) return
        showNow(manager, tag)
    }

    fun dismissSafe() {
        if (isAdded) dismissAllowingStateLoss()
    }
}
