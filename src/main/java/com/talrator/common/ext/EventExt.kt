package com.talrator.common.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * App-wide events by string key. Observers live until their owner (a fragment's view) is
 * destroyed; an event reaches only the observers present when it is sent.
 */
private val eventObservers = HashMap<String, MutableList<(Any?) -> Unit>>()

fun <T> observeEvent(owner: LifecycleOwner, key: String, block: (T) -> Unit) {
    val realOwner = (owner as? Fragment)?.takeIf { it.view != null }?.viewLifecycleOwner ?: owner
    if (realOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
    @Suppress("UNCHECKED_CAST")
    val observer: (Any?) -> Unit = { block(it as T) }
    eventObservers.getOrPut(key) { mutableListOf() }.add(observer)
    realOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) eventObservers[key]?.remove(observer)
    })
}

@JvmName("observeEventOn")
fun <T> LifecycleOwner.observeEvent(key: String, block: (T) -> Unit) = observeEvent(this, key, block)

fun LifecycleOwner.observeEvent(key: String, block: () -> Unit) =
    observeEvent<Any?>(this, key) { block() }

/**
 * Delivered on the main thread to each live observer of [key].
 */
fun sendEvent(key: String, value: Any? = null) {
    runOnMain { eventObservers[key]?.toList()?.forEach { it(value) } }
}
