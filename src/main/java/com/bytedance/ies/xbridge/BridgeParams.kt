package com.bytedance.ies.xbridge

/**
 * @return [List] with [Any] element recursively.
 **/
fun XBridgeArray.toObjectList(): List<Any> {
    // Elements of other types, or null maps and arrays, are dropped. The list can then be shorter
    // than size(): with three elements and one dropped, the last moves from index 2 to 1.
    val objectList = ArrayList<Any>()
    for (i in 0 until size()) {
        when (getType(i)) {
            XReadableType.String -> objectList.add(getString(i))
            // Number becomes Double and Int stays Int, so callers must handle both numeric
            // classes.
            XReadableType.Number -> objectList.add(getDouble(i))
            XReadableType.Boolean -> objectList.add(getBoolean(i))
            XReadableType.Int -> objectList.add(getInt(i))
            XReadableType.Map -> getMap(i)?.also { map ->
                objectList.add(map.toObjectMap())
            }
            XReadableType.Array -> getArray(i)?.also { array ->
                objectList.add(array.toObjectList())
            }
            else -> {
            }
        }
    }

    return objectList
}

/**
 * @return [Map] with [Any] value recursively.
 **/
fun XBridgeMap.toObjectMap(): Map<String, Any> {
    // A linked map keeps key iteration order. Keys with unhandled types or null nested values are
    // left out rather than mapped to null.
    val objectMap = linkedMapOf<String, Any>()
    val keysIterator = keys()
    while (keysIterator.hasNext()) {
        val key = keysIterator.nextKey()
        when (getType(key)) {

            XReadableType.String -> objectMap[key] = getString(key)

            XReadableType.Number -> objectMap[key] = getDouble(key)

            XReadableType.Boolean -> objectMap[key] = getBoolean(key)

            XReadableType.Int -> objectMap[key] = getInt(key)

            XReadableType.Map -> getMap(key)?.also { map ->
                objectMap[key] = map.toObjectMap()
            }

            XReadableType.Array -> getArray(key)?.also { list ->
                objectMap[key] = list.toObjectList()
            }

            else -> {
            }
        }
    }
    return objectMap
}

/**
 * Get a [String] value from [XBridgeMap]
 * @param name name
 * @param defaultValue value returned when the key is missing or of another type
 **/
fun XBridgeMap.optStringOrNull(name: String, defaultValue: String? = ""): String? {
    // A null default lets callers tell an absent or non-string value apart from a real empty
    // string.
    return if (!hasKey(name)) {
        defaultValue
    } else {
        getValue(name).let {
            if (it.type == XReadableType.String) {
                it.asString()
            } else {
                defaultValue
            }
        }
    }
}

/**
 * Get a [String] value from [XBridgeMap]
 * @param name name
 * @param defaultValue value returned when the key is missing or of another type
 **/
fun XBridgeMap.optString(name: String, defaultValue: String = ""): String {
    return if (!hasKey(name)) {
        defaultValue
    } else {
        getValue(name).let {
            if (it.type == XReadableType.String) {
                it.asString()
            } else {
                defaultValue
            }
        }
    }
}

/**
 * Get a [Boolean] value from [XBridgeMap]
 * @param name name
 * @param defaultValue value returned when the key is missing or of another type
 **/
fun XBridgeMap.optBoolean(name: String, defaultValue: Boolean = false): Boolean {
    return if (!hasKey(name)) {
        defaultValue
    } else {
        getValue(name).let {
            if (it.type == XReadableType.Boolean) {
                it.asBoolean()
            } else {
                defaultValue
            }
        }
    }
}

/**
 * Get a [Int] value from [XBridgeMap]
 * @param name name
 * @param defaultValue value returned when the key is missing or of another type
 **/
fun XBridgeMap.optInt(name: String, defaultValue: Int = 0): Int {
    return if (!hasKey(name)) {
        defaultValue
    } else {
        getValue(name).let {
            // Only Int-typed values count. A Number-typed value returns the default rather than
            // being truncated.
            if (it.type == XReadableType.Int) {
                it.asInt()
            } else {
                defaultValue
            }
        }
    }
}

/**
 * Get a [Double] value from [XBridgeMap]
 * @param name name
 * @param defaultValue value returned when the key is missing or of another type
 **/
fun XBridgeMap.optDouble(name: String, defaultValue: Double = 0.0): Double {
    return if (!hasKey(name)) {
        defaultValue
    } else {
        getValue(name).let {
            // Only Number-typed values count. An Int-typed value returns the default rather than
            // being widened.
            if (it.type == XReadableType.Number) {
                it.asDouble()
            } else {
                defaultValue
            }
        }
    }
}

/**
 * Get a [XBridgeMap] value from [XBridgeMap]
 * @param name name
 * @param defaultValue value returned when the key is missing or of another type
 **/
fun XBridgeMap.optMap(name: String, defaultValue: XBridgeMap? = null): XBridgeMap? {
    return if (!hasKey(name)) {
        defaultValue
    } else {
        getValue(name).let {
            if (it.type == XReadableType.Map) {
                it.asMap()
            } else {
                defaultValue
            }
        }
    }
}

/**
 * Get a [XBridgeArray] value from [XBridgeMap]
 * @param name name
 * @param defaultValue value returned when the key is missing or of another type
 **/
fun XBridgeMap.optArray(
    name: String,
    defaultValue: XBridgeArray? = null
): XBridgeArray? {
    return if (!hasKey(name)) {
        defaultValue
    } else {
        getValue(name).let {
            if (it.type == XReadableType.Array) {
                it.asArray()
            } else {
                defaultValue
            }
        }
    }
}
