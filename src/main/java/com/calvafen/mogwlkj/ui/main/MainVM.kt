/*
 * Holds the current city as an Int LiveData; updateCurCity uses postValue, so it may be called off
 * the main thread.
 */
package com.calvafen.mogwlkj.ui.main

import androidx.lifecycle.MutableLiveData
import com.talrator.common.base.BaseMainVM

class MainVM : BaseMainVM() {

    val curCityInfoLiveData = MutableLiveData<Int>()

    fun updateCurCity(curCity: Int) {
        curCityInfoLiveData.postValue(curCity)
    }

}
