/*
 * Joins map entries as key:value, each ending with a comma; a null map gives an empty string.
 */
package com.bytedance.ttgame.module.location.impl

fun map2String(map: Map<String, Any?>?): String{
    val sb = StringBuilder();
    map?.let {
        it.entries.forEach {entry ->
            sb.append(entry.key+":"+entry.value+",")
        }
    }
    return sb.toString();
}
