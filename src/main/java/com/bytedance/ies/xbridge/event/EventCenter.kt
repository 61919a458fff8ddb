/*
 * Runs an in-process publish/subscribe hub for bridge events, where each native listener is
 * wrapped in an EventContext whose delegate forwards deliveries to it as a Js2NativeEvent. Two
 * shared maps hold the state: listenersByEvent lists the contexts per event name, and
 * subscriberMap keeps, per listener, its current context for each event name so that a
 * re-subscription can replace the old one. post evicts cached events older than the timeout,
 * caches the new event, hands broadcast events to the host depend, and dispatches to the contexts
 * under that name, subject to container filtering. attachListener replays cached events that are
 * not older than the context's sessionId, so late subscribers still see recent posts.
 */
package com.bytedance.ies.xbridge.event

import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.event.depend.EventDepend
import com.bytedance.ies.xbridge.logging.BridgeLogger
import com.bytedance.ies.xbridge.logging.ParamsConverter
import com.bytedance.ies.xbridge.model.impl.json.JsonXBridgeMap
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

object EventCenter {
  /**
   * Cache lifetime for posted events in milliseconds; it defaults to 300000 (five minutes) and is
   * assigned only in setEventTimeout.
   */
  private var timeoutMillis: Long = 300000L
  /**
   * Recently posted events kept for replay; copy-on-write, so the loops in post and attachListener
   * walk a snapshot while other threads add or remove.
   */
  private val eventQueue by lazy { CopyOnWriteArrayList<BridgeEvent>() }

  private val listenersByEvent by lazy { ConcurrentHashMap<String, CopyOnWriteArrayList<EventContext>>() }
  /**
   * Per listener, a map from event name to its current context, which lets re-subscription and
   * unsubscribe find the context to drop from listenersByEvent.
   */
  private val subscriberMap by lazy { ConcurrentHashMap<NativeEventListener, ConcurrentHashMap<String, EventContext>>() }

  @JvmStatic
  fun setEventTimeout(timeout: Long) {
    // Zero or negative values are ignored and the previous timeout stays.
    if (timeout <= 0) return
    timeoutMillis = timeout
  }

  @JvmStatic
  fun subscribe(eventName: String, listener: NativeEventListener) {
    val safeListener = ZeusTransformUtils.wrapperContextForParams(
      listener,
      (NativeEventListener::class.java),
      "com.bytedance.minigame.transfer.plugin"
    ) as NativeEventListener
    // The current time is the replay cutoff, so only events posted from now on are replayed; each
    // call also gets a fresh random container id.
    val sessionId = System.currentTimeMillis()
    val containerId = UUID.randomUUID().toString()
    registerSubscriber(eventName, safeListener, sessionId, containerId)
  }

  @JvmStatic
  fun subscribeToContainer(
    eventName: String,
    listener: NativeEventListener,
    containerId: String
  ) {
    val safeListener = ZeusTransformUtils.wrapperContextForParams(
      listener,
      (NativeEventListener::class.java),
      "com.bytedance.minigame.transfer.plugin"
    ) as NativeEventListener
    registerSubscriber(eventName, safeListener, System.currentTimeMillis(), containerId)
  }

  @JvmStatic
  fun subscribeAt(eventName: String, listener: NativeEventListener, timestamp: Long) {
    val safeListener = ZeusTransformUtils.wrapperContextForParams(
      listener,
      (NativeEventListener::class.java),
      "com.bytedance.minigame.transfer.plugin"
    ) as NativeEventListener
    val containerId = UUID.randomUUID().toString()
    // The caller chooses the replay cutoff, e.g. timestamp = now - 60000 replays cached events of
    // the last minute, still bounded by timeoutMillis.
    registerSubscriber(eventName, safeListener, timestamp, containerId)
  }

  @JvmStatic
  fun registerSubscriber(
    eventName: String,
    listener: NativeEventListener,
    timestamp: Long,
    containerId: String
  ) {
    val safeListener = ZeusTransformUtils.wrapperContextForParams(
      listener,
      (NativeEventListener::class.java),
      "com.bytedance.minigame.transfer.plugin"
    ) as NativeEventListener
    // Bundles the container id and timestamp used for filtering and replay with a delegate that
    // turns each sendJsEvent into a Js2NativeEvent for the listener.
    val context = EventContext(containerId, timestamp, object : XBridgeMethod.JsEventDelegate {
      override fun sendJsEvent(eventName: String, params: XBridgeMap?) {
        safeListener.onEvent(
          Js2NativeEvent(
            eventName,
            ZeusTransformUtils.wrapperContextForParams(
              params,
              (XBridgeMap::class.java),
              "com.bytedance.minigame.transfer.plugin"
            ) as XBridgeMap?
          )
        )
      }
    }, null)

    // Creates the per-listener map on the first subscription of that listener.
    if (subscriberMap[safeListener] == null) {
      subscriberMap[safeListener] = ConcurrentHashMap()
    }
    subscriberMap[safeListener]?.let {
      // put returns the context stored earlier for this event name, or null, and that old context
      // is detached so a listener subscribing twice to one event keeps only the newer context;
      // removeListener ignores null.
      removeListener(it.put(eventName, context), eventName)
    }
    // Attaching last also replays the cached events into the new context.
    attachListener(context, eventName)
  }

  @JvmStatic
  fun unsubscribe(eventName: String, listener: NativeEventListener) {
    val safeListener = ZeusTransformUtils.wrapperContextForParams(
      listener,
      (NativeEventListener::class.java),
      "com.bytedance.minigame.transfer.plugin"
    ) as NativeEventListener
    subscriberMap[safeListener]?.let {
      val context = ZeusTransformUtils.preCheckCast(
        it[eventName],
        (EventContext::class.java),
        "com.bytedance.minigame.transfer.plugin"
      ) as EventContext?
      if (context != null) {
        // The context is detached from listenersByEvent and then forgotten in the per-listener
        // map.
        removeListener(context, eventName)
        it.remove(eventName)
      }
      // The listener's entry is dropped once it holds no events, so subscriberMap keeps no empty
      // maps.
      if (it.isEmpty()) {
        subscriberMap.remove(safeListener)
      }
    }
  }

  @JvmStatic
  fun attachListener(context: EventContext?, eventName: String?) {
    // A null context or name does nothing.
    if (context == null || eventName == null) return
    var listeners = listenersByEvent[eventName]
    if (listeners == null) {
      listeners = CopyOnWriteArrayList()
      listenersByEvent[eventName] = listeners
    } else {
      // Already attached: return without adding or replaying, so cached events are not delivered
      // to it twice.
      if (listeners.contains(context)) {
        return
      }
    }
    listeners.add(context)
    listenersByEvent[eventName] = listeners
    // Replay cached events published no earlier than this listener's time
    for (event in eventQueue) {
      // A context with sessionId 1000 gets a cached event stamped 1500 but not one stamped 900.
      if (event.eventName == eventName && context.sessionId <= event.timestamp) {
        dispatchToListener(event, context)
      }
    }
  }

  @JvmStatic
  fun removeListener(context: EventContext?, eventName: String?) {
    if (context == null || eventName == null) return
    val listeners = listenersByEvent[eventName]
    // The list stays in the map, possibly empty, after its last context is removed.
    listeners?.remove(context)
  }

  /**
   * 发布事件。
   * 每次发布时，都会遍历事件队列，将超过超时时间的事件删除
   */
  @JvmStatic
  fun post(event: BridgeEvent?) {
    // Events without a name are dropped: not cached, broadcast or dispatched.
    if (event == null || event.eventName == null) return
    val timeInMillis = System.currentTimeMillis()
    val outDatedEventSet = ConcurrentSkipListSet<BridgeEvent>()

    for (cachedEvent in eventQueue) {
      // abs makes the age symmetric: with the default 300000, an event stamped 400000 ms before or
      // after now is evicted alike.
      val timeGap = abs(timeInMillis - cachedEvent.timestamp)
      if (timeGap > timeoutMillis) {
        outDatedEventSet.add(cachedEvent)
      }
    }
    // Eviction happens only here, so the cache shrinks only when something is posted.
    for (outDatedEvent in outDatedEventSet) {
      eventQueue.remove(outDatedEvent)
    }
    // Caching before delivery lets a listener that attaches later within the timeout still get
    // this event by replay.
    eventQueue.add(event)
    broadcastToHost(event)
    val listeners = listenersByEvent[event.eventName]
    if (listeners != null) {
      for (listener in listeners) {
        dispatchToListener(event, listener)
      }
    }
  }

  @JvmStatic
  fun removeByContainer(containerId: String) {
    // Drops every context with the given container id from all event lists; removing while
    // iterating is allowed because each copy-on-write list is walked as a snapshot.
    for (entry in listenersByEvent.entries) {
      for (eventContext in entry.value) {
        if (eventContext.containerID == containerId) entry.value.remove(eventContext)
      }
    }
  }

  private fun broadcastToHost(event: BridgeEvent) {
    // Only events flagged isBroadcast reach the host; mapParams win over params, and with neither
    // an empty map is sent, so the host always receives a non-null map.
    if (event.isBroadcast) {
      if (event.mapParams == null && event.params == null) {
        @Suppress("UNCHECKED_CAST")
        EventDepend.instance?.getHostEventDepend()?.broadcastEvent(
          event.eventName, ZeusTransformUtils.preCheckCast(
            LinkedHashMap<String, Any>(),
            (Map::class.java),
            "com.bytedance.minigame.transfer.plugin"
          ) as MutableMap<String, Any>
        )
      } else if (event.mapParams != null) {
        EventDepend.instance?.getHostEventDepend()?.broadcastEvent(event.eventName, event.mapParams!!)
      } else if (event.params != null) {
        val params = event.params!!.toMap()
        val newMap = LinkedHashMap<String, Any>()
        // Null values are dropped to fit Map<String, Any>, e.g. {a=1, b=null} becomes {a=1}.
        for (entry in params.entries) {
          if (entry.value != null) {
            newMap[entry.key] = entry.value!!
          }
        }
        EventDepend.instance?.getHostEventDepend()?.broadcastEvent(event.eventName, newMap)
      }
    }
  }

  private fun dispatchToListener(event: BridgeEvent, context: EventContext) {
    val eventName = event.eventName ?: return
    // An event with a containerId reaches only contexts with the same id; an event without one
    // reaches all contexts.
    if (event.containerId != null && event.containerId != context.containerID) return
    if (event.mapParams == null && event.params == null) {
      // With no params both delegates are called with null.
      context.method?.sendJsEvent(eventName, event.params)
      context.idlMethod?.sendJsEvent(eventName, event.mapParams)
      BridgeLogger.logInfo("Publish Event:${event.eventName} no params")
    } else if (event.mapParams != null) {
      // mapParams are serialized to JSON and wrapped as a JsonXBridgeMap for the XBridgeMap
      // delegate, while the map delegate gets the map itself.
      context.method?.sendJsEvent(
        eventName,
        ZeusTransformUtils.preCheckCast(
          JsonXBridgeMap(
            ParamsConverter.toJson(event.mapParams!!)
          ),
          (XBridgeMap::class.java),
          "com.bytedance.minigame.transfer.plugin"
        ) as XBridgeMap
      )
      context.idlMethod?.sendJsEvent(eventName, event.mapParams)
      BridgeLogger.logInfo("Publish Event:${event.eventName} mapParams:${event.mapParams}")
    } else if (event.params != null) {
      // params go to the XBridgeMap delegate unchanged, while the map delegate gets toMap() with
      // its null values removed.
      context.method?.sendJsEvent(eventName, event.params)
      val params = event.params!!.toMap()
      val newMap = LinkedHashMap<String, Any>()
      for (entry in params.entries) {
        if (entry.value != null) {
          newMap[entry.key] = entry.value!!
        }
      }
      context.idlMethod?.sendJsEvent(eventName, newMap)
      BridgeLogger.logInfo("Publish Event:${event.eventName} params:${event.params!!.toMap()}")
    }
  }
}
