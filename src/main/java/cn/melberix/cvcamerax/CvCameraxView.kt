/*
 * Wraps a PreviewView in a layout and acts as its own LifecycleOwner, so camera use can follow the
 * view's window state. Attaching moves the registry to CREATED. Visibility changes drive
 * START/RESUME and PAUSE/STOP. Detaching marks it DESTROYED and drops the manager. Both control
 * getters lazily create one shared CameraxManager, using the owner from bindLifecycle if one was
 * set, otherwise this view.
 */
package cn.melberix.cvcamerax

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import cn.melberix.CvCamerax.R

class CvCameraxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ConstraintLayout(
                context,
                attrs
        ), LifecycleOwner {
    private val previewView: PreviewView
    private var lifecycleOwner: LifecycleOwner? = null
    private var cameraxManager: CameraxManager? = null

    init {
        View.inflate(context, R.layout.layout_camerax, this)
        previewView = findViewById(R.id.preview)
        keepScreenOn = true
    }

    /**
     * Returns the same manager as the video getter. The owner is read only when the manager is
     * created, so bindLifecycle must be called before the first getter call.
     */
    fun getCameraxImageControl(): ICameraxImageControl {
        if (cameraxManager == null)

            cameraxManager = CameraxManager(
                    context,
                    previewView,
                    lifecycleOwner ?: this
            )
        return cameraxManager!!
    }

    fun getCameraxVideoControl(): ICameraxVideoControl {
        if (cameraxManager == null)

            cameraxManager = CameraxManager(
                    context,
                    previewView,
                    lifecycleOwner ?: this
            )
        return cameraxManager!!
    }

    /**
     * 使用独立的Fragment或者Activity使用相机时需要调用此方法绑定生命周期
     * Use an independent Fragment or Activity to bind the lifecycle for which this method is required
     */
    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A registry cannot leave DESTROYED, so a view that is attached again gets a fresh
        // registry before moving to CREATED.
        if (mRegistry.currentState == Lifecycle.State.DESTROYED)
            mRegistry = LifecycleRegistry(this)
        mRegistry.currentState = Lifecycle.State.CREATED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping the manager makes the next getter call build a new one against the current
        // registry and owner.
        cameraxManager = null
        mRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        when (visibility) {
            VISIBLE -> {
                mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
                mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            }
            INVISIBLE, GONE -> {
                mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            }
        }
    }

    override fun getLifecycle(): Lifecycle {
        return mRegistry
    }

    private var mRegistry: LifecycleRegistry = LifecycleRegistry(this)
}
