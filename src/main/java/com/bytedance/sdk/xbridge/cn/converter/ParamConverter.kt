/*
 * Converts bridge parameters between JSONObject and plain maps, and checks incoming JSON against
 * the BridgeMethod-annotated getters of a parameter model interface. toParamsMap goes through
 * convertParams, which uses a legacy model registered in Provider if one exists and otherwise an
 * IDL param model. For an IDL model, collectAnnotatedMethods writes declared defaults into the
 * caller's JSONObject and validates every annotated field; each entry is then converted, and
 * nested models become dynamic proxies that read lazily from that same JSONObject. Results go the
 * other way through JsonConverter and JsonUtils.
 */
package com.bytedance.sdk.xbridge.cn.converter

import com.bytedance.sdk.xbridge.cn.protocol.ResultConverter
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.ParamModelResolver
import com.bytedance.sdk.xbridge.cn.registry.core.Provider
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.BridgeMethod
import com.bytedance.ies.xbridge.annotation.DefaultType
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.IndexList
import com.bytedance.sdk.xbridge.cn.registry.core.annotation.NameList
import com.bytedance.sdk.xbridge.cn.registry.core.exception.ConversionException
import com.bytedance.ies.xbridge.model.idl.XBaseModel
import com.bytedance.ies.xbridge.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.json.JsonConverter
import com.bytedance.sdk.xbridge.cn.utils.JsonUtils
import com.bytedance.sdk.xbridge.cn.utils.mapJsonArray

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

import org.json.JSONArray
import org.json.JSONObject

class ParamConverter : ResultConverter<JSONObject> {

    /**
     * The JSON depends only on the map's contents, since mapToJson hands params straight to
     * JsonConverter.
     */
    override fun fromParams(params: Map<String, Any>, clazz: Class<out IDLXBridgeMethod>): JSONObject? {
        return mapToJson(params, clazz)
    }

    /**
     * data must be non-null, because the cast to JSONObject throws on null.
     */
    override fun toParamsMap(data: JSONObject?, clazz: Class<out IDLXBridgeMethod>) = convertParams(data as JSONObject, clazz)

    override fun toResultMap(data: JSONObject): Map<String, Any?> {
        return jsonToMap(data as JSONObject)
    }


    /**
     * Returns null when the class has neither a legacy nor an IDL param model; if both exist, the
     * legacy converter wins.
     */
    fun convertParams(params: JSONObject, clazz: Class<out IDLXBridgeMethod>): Map<String, Any?>? {
        // legacy params model registered for the method
        Provider.legacyMethodToParamsModel[clazz]?.let { return LegacyParamConverter.convert(params, it) }

        // IDL params model
        ParamModelResolver.resolveParamModel(clazz)?.let {

            return convertModelParams(params, it)
        }
        return null
    }


    private fun convertModelParams(
        params: JSONObject,
        clazz: Class<out XBaseParamModel>
    ): Map<String, Any?>? {
        // The elvis branch is only reached for a null class; a validation failure throws
        // ConversionException instead.
        val annotatedMethods = collectAnnotatedMethods(clazz, params) ?: return null

        // Keys come from the input after defaults were added; a key with no annotated getter gets
        // a null BridgeMethod and is converted generically.
        return params.mapJsonEntries { (name, value) ->
            val first = annotatedMethods[name]?.second
            convertJsonValue(value, first)
        }
    }


    /**
     * Indexes the model's annotated getters by their description, which is the JSON key. As side
     * effects, it puts defaults into obj and throws ConversionException on the first invalid
     * field.
     */
    private fun collectAnnotatedMethods(
        clazz: Class<out XBaseModel>?,
        obj: JSONObject
    ): HashMap<String, Pair<Method, BridgeMethod>>? {
        if (clazz == null) return null
        val methods = clazz
            .declaredMethods
            .map {
                it to (it.getAnnotation(BridgeMethod::class.java))
            }
            .filter { it.second != null }
            .fold(hashMapOf<String, Pair<Method, BridgeMethod>>()) { acc, statement ->
                val second = statement.second
                // If two getters share a description, the one visited later replaces the earlier,
                // in declaredMethods order.
                acc[second.description] = statement
                acc
            }
        // put defaults for absent fields that declare one
        methods
            .filterNot {
                // The predicate reduces to "present, or no default", so only absent keys that
                // declare a default survive. Example: "count" is absent with an INT default of 0,
                // so 0 is put into obj. A key that holds JSONObject.NULL counts as present and
                // keeps its null.
                val key = it.key
                val second = it.value.second
                (obj.has(key)) || (!obj.has(key) && second.defaults.type == DefaultType.NONE)
            }
            .entries.fold(linkedMapOf<String, Pair<Method, BridgeMethod>>()) { acc, statement ->
                acc[statement.key] = statement.value
                acc
            }
            .onEach {
                val key = it.key
                val method = it.value.first
                val second = it.value.second
                // Only this side effect on obj matters, because the built map is discarded.
                obj.put(key, method.defaultValue(second))
            }
        // Validation runs after defaults are filled, so a required field that declares a default
        // passes even when the caller omitted it.
        methods.forEach { (key, pair) ->
            pair.second.checkParams(pair.first, obj.opt(key))
        }
        return methods
    }

    /**
     * Checks a single value against its annotation: it must be present if required, must match the
     * getter's return type, and when isNullable is set must fall within the NameList or IndexList
     * values.
     */
    private fun BridgeMethod.checkParams(method: Method, p1: Any?) {

        // An explicit JSON null counts as missing for a required field.
        if (isRequired && (p1 == null || p1 == JSONObject.NULL)) {
            throw ConversionException("$description param is missing from input")
        }
        // The getter's return type picks the check. Any other return type, such as a nested model
        // interface, returns here and skips every later check.
        when (method.returnType) {
            String::class.java -> {
                p1 ?: return
                // The cast result is unused; the only effect is to throw when the value has
                // another type.
                p1 as? String ?: if (p1 == JSONObject.NULL) null else throw ConversionException(
                    "$description param has wrong declared type. except string,but ${p1::class.java}"
                )
            }
            Number::class.java -> {
                p1 ?: return
                p1 as? Number ?: if (p1 == JSONObject.NULL) null else throw ConversionException(
                    "$description param has wrong declared type. except number,but ${p1::class.java}"
                )
            }
            // Both the boxed and the primitive boolean class are matched, because a getter may
            // declare either.
            Boolean::class.javaObjectType,
            Boolean::class.javaPrimitiveType -> {
                p1 ?: return
                p1 as? Boolean ?: if (p1 == JSONObject.NULL) null else throw ConversionException(
                    "$description param has wrong declared type. except boolean,but ${p1::class.java}"
                )
            }
            List::class.java -> {
                p1 ?: return
                if (p1 != JSONObject.NULL) {

                    p1 as? JSONArray
                        ?: throw ConversionException(
                            "$description param has wrong declared type. except List ,but ${p1::class.java}"
                        )
                } else {
                    return
                }
            }
            Map::class.java -> {
                p1 ?: return
                if (p1 != JSONObject.NULL) {
                    p1 as? JSONObject
                        ?: throw ConversionException(
                            "$description param has wrong declared type. except Map ,but ${p1::class.java}"
                        )
                } else {
                    return
                }
            }
            else -> return
        }
        // From here p1 is non-null and has passed the type check.
        p1 ?: return
        // Value-set checks run only when isNullable is true.
        if (this.isNullable) {
            when (method.returnType) {
                String::class.java -> {
                    // Without a NameList annotation, any string is accepted.
                    val list = method.getAnnotation(NameList::class.java)
                        ?.names ?: return
                    val find = list.find { it == p1 }

                    if (find == null) {
                        throw ConversionException("$description has wrong type.should be one of ${list.asList()} but got $p1")
                    }
                }
                Number::class.java -> {
                    val list = method.getAnnotation(IndexList::class.java)
                        ?.indexes ?: return
                    // The number is truncated to Int before comparing. With indexes [0, 1, 2], the
                    // value 2.7 becomes 2 and passes, while 3 throws.
                    val number = p1.toInt()
                    val find = list.find { it == number }

                    if (find == null) {
                        throw ConversionException("$description has wrong value.should be one of ${list.asList()} but got $p1")
                    }
                }
                // For a map, every value is checked. NameList takes precedence, and IndexList is
                // consulted only when NameList is absent.
                Map::class.java -> {
                    val annotation = method.getAnnotation(NameList::class.java)
                    if (annotation != null) {
                        val list = annotation
                            .names
                        p1 as JSONObject
                        // The helper is used only to iterate; the map it builds is discarded.
                        p1.mapJsonEntries { (_, value) ->

                            val find = list.find { it == value }
                            if (find == null) {
                                throw ConversionException("$description has wrong value.should be one of ${list.asList()} but got $p1")
                            }
                        }
                    } else {
                        val aIntList = method.getAnnotation(IndexList::class.java)
                        if (aIntList != null) {
                            val list = aIntList.indexes
                            p1 as JSONObject
                            p1.mapJsonEntries { (_, value) ->

                                val number = value.toInt()
                                val find = list.find { it == number }
                                if (find == null) {
                                    throw ConversionException("$description has wrong value.should be one of ${list.asList()} but got $p1")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a HashMap, so the result does not keep the JSON key order.
     */
    private inline fun <R> JSONObject.mapJsonEntries(function: (Pair<String, Any?>) -> R) =
        keys().asSequence().fold(hashMapOf<String, R>()) { acc, key ->
            acc[key] = function(key to opt(key))
            acc
        }

    /**
     * Defaults and validation run eagerly on the nested object. The proxy itself reads obj on each
     * call, so later changes to obj are visible through it.
     */
    private fun createModelProxy(clazz: Class<out XBaseModel>?, obj: JSONObject): Any? {

        if (clazz == null) return null

        collectAnnotatedMethods(clazz, obj) ?: return null

        return Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz), object : InvocationHandler {
            override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
                // toJSON serializes the backing JSON together with its nested models, instead of
                // reading a single field.
                if (method.name == "toJSON") {
                    return modelToJsonWithNested(clazz, obj)
                }
                // Unannotated Object methods use identity semantics, and any other unannotated
                // method returns null.
                val bridgeMethod = method.getAnnotation(BridgeMethod::class.java) ?: return when (method.name) {
                    "equals" -> proxy === args?.getOrNull(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    "toString" -> "${clazz.name}@${Integer.toHexString(System.identityHashCode(proxy))}"
                    else -> null
                }
                // Each getter call converts again, so a nested getter yields a fresh proxy every
                // time.
                return convertJsonValue(
                    obj.opt(bridgeMethod.description),
                    bridgeMethod
                )
            }
        })
    }

    /**
     * Throws ConversionException for null or non-numeric input; numbers are narrowed with
     * Number.toInt.
     */
    private fun Any?.toInt(): Int {
        if (this is Number) return this.toInt()
        if (this == null) throw ConversionException("the key is null")
        throw ConversionException("the key is not a number")
    }

    /**
     * Nested-model branches are tried before the generic list and map conversion.
     */
    private fun convertJsonValue(value: Any?, bridgeMethod: BridgeMethod?): Any? {
        return when {
            // When bridgeMethod is null, modelType is null, which is not EmptyBaseModel. Any
            // JSONObject under an unannotated key therefore lands here, and createModelProxy
            // returns null for it.
            isNestedObject(value, bridgeMethod) -> {// 需要递归解析的对象
                createModelProxy(bridgeMethod?.modelType?.java, value as JSONObject)
            }
            isNestedArray(value, bridgeMethod) -> { // 需要递归解析的数组
                (value as JSONArray).mapJsonArray { json ->
                    createModelProxy(bridgeMethod?.modelType?.java, json as JSONObject)
                }
            }
            // Arrays without a model type become plain lists through JsonUtils.
            value is JSONArray -> { // 默认类型的json数组
                JsonUtils.toList(value)
            }
            value is JSONObject -> { // 默认类型的json对象
                JsonUtils.toMap(value)
            }
        // JSONObject.NULL is turned into a Kotlin null.
        value == JSONObject.NULL -> null
            else -> value
        }
    }

    /**
     * EmptyBaseModel marks a field that has no nested model type.
     */
    private fun isNestedObject(value: Any?, bridgeMethod: BridgeMethod?): Boolean {
        return value is JSONObject && bridgeMethod?.modelType != XBaseModel.EmptyBaseModel::class
    }

    private fun isNestedArray(value: Any?, bridgeMethod: BridgeMethod?): Boolean {
        return value is JSONArray && bridgeMethod?.modelType != XBaseModel.EmptyBaseModel::class
    }

    /**
     * Writes each annotated getter's value into a new JSONObject and recurses into fields whose
     * model type is set.
     */
    private fun modelToJsonWithNested(clazz: Class<out XBaseModel>?, obj: JSONObject): JSONObject {

        // Every getter that carries a BridgeMethod annotation appears in the output JSON.
        return clazz?.declaredMethods?.filter { m ->
            m.getAnnotation(BridgeMethod::class.java) != null
        }.let { list ->

            JSONObject().also {
                list?.forEach { method ->
                    val annotation = requireNotNull(method.getAnnotation(BridgeMethod::class.java))

                    // opt is read before any default is written, so the branch test below sees the
                    // original value.
                    val opt = obj.opt(annotation.description)

                    // The default goes into obj, and the else branch then reads it back from obj.
                    if (opt == null && annotation.defaults.type != DefaultType.NONE) {
                        val putDefault = method.defaultValue(annotation)
                        obj.put(annotation.description, putDefault)
                    }

                    // org.json drops a key when it is put with a null value, so a field that is
                    // absent and has no default is left out of the output.
                    it.put(
                        annotation.description,
                        when {
                            annotation.modelType != XBaseModel.EmptyBaseModel::class && opt is JSONObject -> modelToJsonWithNested(
                                annotation.modelType.java,
                                opt
                            )
                            // Each array element is cast to JSONObject and serialized as the
                            // nested model.
                            annotation.modelType != XBaseModel.EmptyBaseModel::class && opt is JSONArray -> opt.mapJsonArray { json ->
                                modelToJsonWithNested(annotation.modelType.java, json as JSONObject)
                            }
                            else -> obj.opt(annotation.description)
                        }
                    )
                }

            }
        }

    }

    /**
     * Puts the default of every method that declares one into map, overwriting any value already
     * there. Every method in list must carry BridgeMethod.
     */
    private fun putDefaultValues(map: MutableMap<String, Any?>, list: List<Method>) {
        list.filter {
            it.getAnnotation(BridgeMethod::class.java).defaults.type != DefaultType.NONE
        }.forEach { statement ->
            val annotation = statement.getAnnotation(BridgeMethod::class.java)
            map[annotation.description] = statement.defaultValue(annotation)
        }


    }

    /**
     * Fills missing defaults into [obj] and builds a JSON of the getter fields, recursing into nested models.
     */
    private fun modelToJsonWithDefaults(clazz: Class<out XBaseModel>?, obj: JSONObject): JSONObject? {


        // Unlike modelToJsonWithNested, only getters marked isRequired are included in the output.
        return clazz?.declaredMethods?.filter { m ->
            m.getAnnotation(BridgeMethod::class.java)?.isRequired == true
        }?.let { list ->

            JSONObject().also {
                list.forEach { method ->
                    val annotation = requireNotNull(method.getAnnotation(BridgeMethod::class.java))
                    val opt = obj.opt(annotation.description)
                    if (opt == null && annotation.defaults.type != DefaultType.NONE) {
                        val putDefault = method.defaultValue(annotation)
                        obj.put(annotation.description, putDefault)
                    }
                    it.put(
                        annotation.description,
                        when {
                            // Any non-null value of a field that has a model type is cast to
                            // JSONObject, so a nested array would fail this cast.
                            annotation.modelType != XBaseModel.EmptyBaseModel::class && opt != null -> modelToJsonWithDefaults(
                                annotation.modelType.java,
                                opt as JSONObject
                            )
                            else -> obj.opt(annotation.description)
                        }
                    )
                }

            }
        }

    }

    /**
     * The default is chosen by the getter's return type. A Number getter uses the value of the
     * declared DefaultType, for example doubleValue for DOUBLE, and falls back to intValue. A
     * Boolean getter uses boolValue, and every other type gets stringValue.
     */
    private fun Method.defaultValue(bridgeMethod: BridgeMethod): Any? {
        return when (returnType) {
            Number::class.java -> {
                when (bridgeMethod.defaults.type) {
                    DefaultType.INT -> bridgeMethod.defaults.intValue
                    DefaultType.DOUBLE -> bridgeMethod.defaults.doubleValue
                    DefaultType.LONG -> bridgeMethod.defaults.longValue
                    else -> bridgeMethod.defaults.intValue
                }
            }

            Boolean::class.javaObjectType,
            Boolean::class.javaPrimitiveType -> {
                bridgeMethod.defaults.boolValue
            }

            else ->  bridgeMethod.defaults.stringValue
        }
    }

    /**
     * clazz is ignored; the map's contents alone determine the JSON.
     */
    fun mapToJson(params: Map<String, Any>, clazz: Class<out IDLXBridgeMethod>): JSONObject {
        return JsonConverter.toJsonObject(params)
    }

    /**
     * Converts recursively through JsonUtils.toMap without any model lookup.
     */
    fun jsonToMap(params: JSONObject): Map<String, Any?> {
        return JsonUtils.toMap(params)
    }


}
