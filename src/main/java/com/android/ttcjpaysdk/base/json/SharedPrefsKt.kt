/*
 * Kotlin helpers over SharedPreferences where each put, remove or clear opens an editor, makes one
 * change and saves it asynchronously with apply, and maps are stored as JSON strings.
 */
package com.android.ttcjpaysdk.base.json

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

fun openPreferences(context: Context, name: String = "cjpay_sdk"): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

/**
 * Runs action on a fresh editor, then calls apply, so the write returns before reaching disk.
 */
fun SharedPreferences.edit(action: SharedPreferences.Editor.() -> Unit) =
        edit().apply(action).apply()

fun SharedPreferences.putString(key: String, value: String) = edit{ putString(key, value)}

fun SharedPreferences.putInt(key: String, value: Int) = edit{ putInt(key, value)}

fun SharedPreferences.putBoolean(key: String, value: Boolean) = edit{ putBoolean(key, value)}

fun SharedPreferences.putFloat(key: String, value: Float) = edit{ putFloat(key, value)}

fun SharedPreferences.putLong(key: String, value: Long) = edit{ putLong(key, value)}

fun SharedPreferences.putStringSet(key: String, value: Set<String>) = edit{ putStringSet(key, value)}

fun SharedPreferences.remove(key: String) = edit{ remove(key)}

fun SharedPreferences.clear() = edit{ clear()}

fun SharedPreferences.putMap(key:String,value:Map<String,String>) = edit { putString(key,JSONObject(value).toString())}

fun SharedPreferences.getMap(key:String):Map<String,String>? {
    // A missing or empty stored string yields null, and malformed JSON makes the JSONObject
    // constructor throw outside the try.
    val result = getString(key,"")?.takeIf { it.isNotEmpty() }?.let {JSONObject(it)}?.run{
        mutableMapOf<String,String>().apply {
            try {
                // A non-string value throws ClassCastException, which is caught here, leaving only
                // the entries copied before it.
                keys().forEach {  this[it] =  this@run.get(it) as String}
            }catch(e:Exception){}
        }
    }
    return result
}
