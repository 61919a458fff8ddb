/*
 * Checks by reflection that every declared field of an object, apart from excluded names, holds a
 * non-default value. The first unset field is printed and ends the scan with false; one shared
 * instance serves all callers.
 */
package com.android.ttcjpaysdk.base.utils

import com.volcengine.zeus.transform.ZeusTransformUtils
import java.lang.reflect.Field
import java.util.ArrayList

class FieldValidator private constructor() {

    fun checkFieldsAssigned(obj: Any, excludeFields: List<String>): Boolean {
        val copyExcludeFields = ZeusTransformUtils.wrapperContextForParams(excludeFields, List::class.java, "com.bytedance.minigame.transfer.plugin") as List<String>
        try {
            // declaredFields covers only the runtime class itself, so fields inherited from
            // superclasses are never checked.
            val fields = obj.javaClass.declaredFields
            ArrayList<String>()

            for (field in fields) {
                val fieldName = field.name

                if (copyExcludeFields.contains(fieldName)) {
                    continue
                }

                field.isAccessible = true
                val value = field.get(obj)
                val fieldType = field.type

                // Primitive values arrive boxed, so their text is compared: Int 0 or Long 0 gives
                // "0", Double 0.0 gives "0.0" and false gives "false", all counted as unassigned,
                // while 0.5 or 7 passes.
                if (fieldType.isPrimitive) {
                    val defaultValue = value.toString()
                    if (defaultValue == "0" || defaultValue == "false" || defaultValue == "0.0") {
                        logUnsetField(obj, field)
                        return false
                    }
                } else {
                    if (value == null) {
                        logUnsetField(obj, field)
                        return false
                    } else if (String::class.java.isAssignableFrom(fieldType) && (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.preCheckCast(value, String::class.java, "com.bytedance.minigame.transfer.plugin") as String, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence).isEmpty()) {
                        logUnsetField(obj, field)
                        return false
                    }
                }
            }
        } catch (e: Exception) {
        }
        // Reached when every field passes, and also when reflection throws part way, since the
        // catch swallows the exception.
        return true
    }

    private fun logUnsetField(obj: Any, field: Field) {
        val className = obj.javaClass.simpleName
        val fieldName = field.name
        val fieldTypeName = field.type.simpleName
        val message = "$className 中存在变量没有赋值, 变量名是 $fieldName, 类型是 $fieldTypeName"
        println(message)
    }

    companion object {
        val instance = FieldValidator()
    }
}
