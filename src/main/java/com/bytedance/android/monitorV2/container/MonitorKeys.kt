/*
 * Defines string constants used as keys in container monitoring data: fallback details, load
 * errors, trace and page identity, schema, timing marks, scene and fallback flags, plus a nested
 * set of resource source names. Keeping them as `const val` in companion objects lets callers
 * reference them as compile-time constants.
 */
package com.bytedance.android.monitorV2.container

class MonitorKeys {
    companion object KeysCompanion {

        /**
         * Fallback keys cover whether a fallback was invoked, its URL, and its error code and
         * message.
         */
        const val INVOKE_FALLBACK = "invoke_fallback"

        const val FALLBACK_URL = "fallback_url"

        const val FALLBACK_ERROR_CODE = "fallback_error_code"

        const val FALLBACK_ERROR_MSG = "fallback_error_msg"

        const val CONTAINER_LOAD_ERROR_CODE = "container_load_error_code"

        const val CONTAINER_LOAD_ERROR_MSG = "container_load_error_msg"

        const val CONTAINER_TRACE_ID = "container_trace_id"

        const val CONTAINER_NAME = "container_name"

        const val OPEN_TIME = "open_time"

        const val PAGE_ID = "page_id"

        const val SCHEMA = "schema"

        const val TEMPLATE_RES_TYPE = "template_res_type"

        /**
         * Start and end keys come in pairs with matching prefixes, one pair per phase: container
         * init, init data, component and template.
         */
        const val CONTAINER_INIT_START = "container_init_start"

        const val CONTAINER_INIT_END = "container_init_end"

        const val PREPARE_INIT_DATA_START = "prepare_init_data_start"

        const val PREPARE_INIT_DATA_END = "prepare_init_data_end"

        const val PREPARE_COMPONENT_START = "prepare_component_start"

        const val PREPARE_COMPONENT_END = "prepare_component_end"

        const val PREPARE_TEMPLATE_START = "prepare_template_start"

        const val PREPARE_TEMPLATE_END = "prepare_template_end"

        const val SCENE = "scene"

        const val IS_FALLBACK = "is_fallback"

    }

    /**
     * Source names use mixed casing, with `cdnCache` and `buildIn` in camel case and the rest in
     * snake case, so compare them as exact strings.
     */
    class SourceKeys {
        companion object SourceKeysCompanion {
            const val GECKO = "gecko"
            const val GECKO_UPDATE = "gecko_update"
            const val CDN = "cdn"
            const val CDN_CACHE = "cdnCache"
            const val BUILD_IN = "buildIn"
            const val OFFLINE = "offline"
        }
    }

}
