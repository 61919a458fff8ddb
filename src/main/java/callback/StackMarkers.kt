package callback

/** Marker class: its simple name names the dispatcher frame in CoroutineStackInfo's traces. */
internal class DispatcherMarker

/** Marker class: its simple name names the continuation frame in CoroutineStackInfo's traces. */
internal class KeepDialogConfig
