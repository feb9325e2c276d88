package com.talrator.common.ext

import androidx.lifecycle.viewModelScope
import com.calvafen.mogwlkj.network.response.BaseResponse
import com.talrator.common.base.BaseViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Runs [block] in the model's scope once launch() is called. A BaseResponse with code 200 hands
 * its data to success, any other code its code and msg to error; a thrown error goes to error
 * with its message.
 */
fun <R> BaseViewModel.request(block: suspend () -> R) = RequestBuilder(this, block)

class RequestBuilder<R>(private val vm: BaseViewModel, private val block: suspend () -> R) {
    private var onError: (code: Int?, msg: String?) -> Unit = { _, _ -> }
    private var onSuccess: (Any?) -> Unit = {}

    fun error(block: (code: Int?, msg: String?) -> Unit) = apply { onError = block }

    fun success(block: (Any?) -> Unit) = apply { onSuccess = block }

    fun launch() = vm.viewModelScope.launch {
        val result = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onError(null, e.message)
            return@launch
        }
        if (result is BaseResponse<*>) {
            if (result.code == 200) onSuccess(result.data) else onError(result.code, result.msg)
        } else {
            onSuccess(result)
        }
    }
}
