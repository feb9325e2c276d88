package com.calvafen.mogwlkj.network.ext

import com.calvafen.mogwlkj.network.response.BaseResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs a back-end call in [context]: onStart, then [api]; a response with code 200 and data gives its data,
 * any other response a failure with its msg, a thrown error a failure; then onResult, and onComplete last.
 */
fun <T> launchApi(
    context: CoroutineScope,
    onStart: () -> Unit = {},
    onComplete: () -> Unit = {},
    api: suspend () -> BaseResponse<T>,
    onResult: (Result<T>) -> Unit,
): Job = launchTask(context, onStart, onComplete, {
    val response = api()
    val data = response.data
    if (response.code == 200 && data != null) data else throw Exception(response.msg)
}, onResult)

/**
 * Runs [task] in [context] between onStart and onComplete; onResult gets its value or the error it threw.
 */
fun <T> launchTask(
    context: CoroutineScope,
    onStart: () -> Unit = {},
    onComplete: () -> Unit = {},
    task: suspend () -> T,
    onResult: (Result<T>) -> Unit,
): Job = context.launch {
    onStart()
    try {
        val result = try {
            Result.success(task())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        onResult(result)
    } finally {
        onComplete()
    }
}
