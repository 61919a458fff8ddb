package com.bytedance.ies.xbridge.model.idl

/**
 * The result model of an IDL method.
 */
interface XBaseResultModel : XBaseModel
