package com.talrator.common.util

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object GenericUtil {

    /**
     * The class given as type argument [index] to the nearest generic superclass of [obj] that
     * names a real class there (e.g. the binding of `BaseBackActivity<XBinding, XVM>`). A
     * parameterized argument such as `Pair<Int, String>` gives its raw class.
     */
    fun getGenericClass(obj: Any, index: Int): Class<*> {
        var clazz: Class<*>? = obj.javaClass
        while (clazz != null) {
            val type = clazz.genericSuperclass
            if (type is ParameterizedType) {
                rawClass(type.actualTypeArguments.getOrNull(index))?.let { return it }
            }
            clazz = clazz.superclass
        }
        throw IllegalArgumentException("${obj.javaClass.name} has no class for type argument $index")
    }

    private fun rawClass(type: Type?): Class<*>? = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as? Class<*>
        else -> null
    }
}
