/*
 * A generic RecyclerView adapter: a subclass supplies bindData and initClick, and each row is
 * inflated reflectively from the subclass's binding type. The adapter keeps its own list, which
 * submitList replaces and add grows, and both redraw every row. When that list is empty and an
 * empty view is both set and enabled, a single full-size empty row replaces the data rows and is
 * never passed to bindData.
 */
package com.talrator.common.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talrator.common.util.GenericUtil

/**
 * List adapter whose rows are the binding class given as second type argument (inflated by its
 * static inflate(LayoutInflater, ViewGroup, Boolean)); bindData and initClick run on every bind.
 */
abstract class BaseAdapter<T, VB : ViewBinding> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class VBViewHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    private class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * submitList copies the elements in, so later changes to the caller's list don't show here.
     */
    private val data = mutableListOf<T>()
    val items: List<T> get() = data

    /**
     * Set when the adapter is attached to a RecyclerView; reading it before then throws.
     */
    lateinit var context: Context

    private var onItemClickListener: ((BaseAdapter<T, VB>, View, Int) -> Unit)? = null
    private var emptyView: View? = null
    private var emptyViewEnable = false

    abstract fun bindData(holder: VBViewHolder<VB>, item: T?, position: Int)

    abstract fun initClick(holder: VBViewHolder<VB>, item: T?, position: Int)

    fun submitList(list: List<T>?) {
        data.clear()
        // A null list just empties the adapter.
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun add(item: T) {
        data.add(item)
        notifyDataSetChanged()
    }

    /**
     * Gives null for an out-of-range position instead of throwing.
     */
    fun getItem(position: Int): T? = data.getOrNull(position)

    fun setOnItemClickListener(listener: (adapter: BaseAdapter<T, VB>, view: View, position: Int) -> Unit) {
        onItemClickListener = listener
    }

    fun setEmptyViewEnable(enable: Boolean) {
        emptyViewEnable = enable
        notifyDataSetChanged()
    }

    /**
     * Shown as the only row while the list is empty and the empty view is enabled.
     */
    fun setEmptyView(view: View) {
        emptyView = view
        notifyDataSetChanged()
    }

    private fun showEmpty() = data.isEmpty() && emptyViewEnable && emptyView != null

    override fun getItemCount(): Int = if (showEmpty()) 1 else data.size

    /**
     * All data rows share type 0; -1 is kept for the empty row.
     */
    override fun getItemViewType(position: Int): Int = if (showEmpty()) EMPTY_TYPE else 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == EMPTY_TYPE) {
            // The empty type is only reported while emptyView is non-null, so the assertion holds.
            // The view is first detached from any former parent, because a view can have only one
            // parent, and then stretched to fill the list.
            val view = emptyView!!
            (view.parent as? ViewGroup)?.removeView(view)
            view.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            return EmptyViewHolder(view)
        }
        // Looks up the static inflate on the class GenericUtil gives for type argument index 1 and
        // calls it with a null receiver; attachToParent is false because RecyclerView adds the row
        // itself.
        @Suppress("UNCHECKED_CAST")
        val binding = GenericUtil.getGenericClass(this, 1).getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        ).invoke(null, LayoutInflater.from(parent.context), parent, false) as VB
        return VBViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty row has nothing to bind.
        if (holder !is VBViewHolder<*>) return
        @Suppress("UNCHECKED_CAST")
        holder as VBViewHolder<VB>
        onItemClickListener?.let { listener ->
            holder.itemView.setOnClickListener {
                // Reads the position at click time rather than the bound one, so a row that has
                // moved since binding reports where it is now; a row being removed gives
                // NO_POSITION and the click is ignored.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) listener(this, it, pos)
            }
        }
        bindData(holder, getItem(position), position)
        initClick(holder, getItem(position), position)
    }

    private companion object {
        const val EMPTY_TYPE = -1
    }
}
