package com.bytedance.applog.params.cache

/**
 * Constants for the ParamsExtract database
 */
object ParamsDbConstants {
    // Database name and version
    const val DB_NAME = "applog_params_extract.db"
    /**
     * Raising this runs onUpgrade on existing databases; lowering it triggers onDowngrade, which
     * fails by default.
     */
    const val DB_VERSION = 1

}
