package com.talrator.common

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talrator.common.base.BaseAdapter
import com.talrator.common.ext.bindLinearManagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** A row binding of one TextView, with the static inflate the adapter looks up. */
class TextRowBinding(private val root: TextView) : ViewBinding {
    override fun getRoot() = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            TextRowBinding(TextView(inflater.context))
    }
}

class NameAdapter : BaseAdapter<Pair<Int, String>, TextRowBinding>() {
    val rowClicks = mutableListOf<String>()

    override fun bindData(holder: VBViewHolder<TextRowBinding>, item: Pair<Int, String>?, position: Int) {
        holder.binding.root.text = "${item?.first}:${item?.second}"
    }

    override fun initClick(holder: VBViewHolder<TextRowBinding>, item: Pair<Int, String>?, position: Int) {
        holder.binding.root.setOnLongClickListener { rowClicks += item!!.second; true }
    }
}

@RunWith(RobolectricTestRunner::class)
class BaseAdapterTest {

    @Test
    fun adapterBindsRowsAndReportsClicks() {
        val activity = Robolectric.buildActivity(HookAty::class.java).setup().get()
        val list = RecyclerView(activity)
        activity.screenBinding.flContent.addView(list, FrameLayout.LayoutParams(-1, -1))
        val adapter = NameAdapter()
        val empty = TextView(activity)
        adapter.setEmptyViewEnable(true)
        adapter.setEmptyView(empty)
        list.bindLinearManagerAdapter(adapter = adapter)
        layout(list)
        assertSame(empty, list.getChildAt(0))

        val clicked = mutableListOf<Int>()
        adapter.setOnItemClickListener { a, _, position -> assertSame(adapter, a); clicked += position }
        adapter.submitList(listOf(1 to "a", 2 to "b"))
        layout(list)

        assertEquals(listOf("1:a", "2:b"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        list.getChildAt(1).performClick()
        list.getChildAt(0).performLongClick()
        assertEquals(listOf(1), clicked)
        assertEquals(listOf("a"), adapter.rowClicks)
        assertSame(activity, adapter.context)
    }

    private fun layout(view: RecyclerView) {
        shadowOf(Looper.getMainLooper()).idle()
        view.measure(1000, 1000)
        view.layout(0, 0, 1000, 1000)
    }
}
