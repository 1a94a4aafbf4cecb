// Replaces Anko (org.jetbrains.anko), which Maven Central does not serve: only the calls this app
// makes, written from its callers.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.jetbrains.anko.internals.AnkoInternals
import java.lang.ref.WeakReference

/** Starts T with an Intent whose extras come from the pairs. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/** Runs the task on a background thread. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(WeakReference(this))
    // A fresh thread per call, with no exception catching, unlike Anko.
    Thread { context.task() }.start()
}

/** Runs f on the main thread, unless the receiver is gone. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    val receiver = weakRef.get() ?: return
    Handler(Looper.getMainLooper()).post { f(receiver) }
}
