package com.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The type List<X>, for Gson.fromJson to read a JSON array into a list of X.
 */
class ListOfSomething<X>(private val wrapped: Class<X>) : ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> = arrayOf(wrapped)

    override fun getRawType(): Type = List::class.java

    override fun getOwnerType(): Type? = null
}
