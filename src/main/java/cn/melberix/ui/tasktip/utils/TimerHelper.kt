/*
 * Counts elapsed seconds on the main thread by launching a flow that emits 1, 2, 3 and so on and
 * passes each count to the tick callback. start cancels any running timer and restarts the count
 * from 1, and stop cancels it.
 */
package cn.melberix.ui.tasktip.utils

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.isActive

class TimerHelper(
    private val onTickCallback: ((s: Int) -> Unit)? = null
) {
    private var timerJob: Job? = null

    fun start() {
        stop()
        timerJob = this.timerCoroutine(MainScope(), onTick = {
            onTickCallback?.invoke(it)
        })
    }

    fun stop() {
        timerJob?.takeIf { it.isActive }?.cancel()
        timerJob = null
    }

    private fun timerCoroutine(
        scope: CoroutineScope,
        interval: Int = 1,
        onTick: ((Int) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null
    ): Job? {
        // A non-positive interval yields a null job, so no ticks happen.
        if (interval <= 0) {
            Log.e("CountDownHelper", "duration or interval can not less than zero")
            return null
        }
        return flow {
            var index = 0
            while (currentCoroutineContext().isActive) {
                // The emit comes before the delay, so tick 1 fires at once and tick 3 fires about
                // 2 seconds later.
                index++
                emit(index)
                // The interval is in seconds, so 1 gives 1000 ms.
                delay(interval * 1000L)
            }
        }
            .onEach { onTick?.invoke(it) }
            .onStart { onStart?.invoke() }
            .onCompletion { throwable -> if (throwable == null) onEnd?.invoke() }
            .flowOn(Dispatchers.Main)
            .launchIn(scope)
    }
}
