/*
 * Empty open base type; the class name of each subclass keys listener lookup.
 */
package com.android.ttcjpaysdk.base.event2

open public class BaseEvent
