/*
 * Calls getProduct with the yearly member name on creation, ignoring its callback.
 */
package com.calvafen.mogwlkj.vip

import com.talrator.common.base.BaseVipVM

class VipVM : BaseVipVM() {

    init {
        getProduct("年度会员") {

        }
    }
}
