/*
 * Hosts a pooled BaseWebView in an activity whose layout comes from a subclass view binding.
 * onCreate builds the binding, makes this activity the web view's lifecycle owner, then calls
 * initView and initData; back input walks web history before leaving the page.
 */
package cn.melberix.ui.web.base

import android.os.Bundle
import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

import cn.melberix.ui.web.WebViewPool

abstract class BaseWebActivity<B : ViewBinding> : AppCompatActivity() {
    protected lateinit var mBinding: B
    /**
     * Fetched from the pool on first access, with this activity passed in as the context.
     */
    protected val mWebView: BaseWebView by lazy { WebViewPool.getInstance().getWebView(this) }

    abstract fun bindingView(): B

    abstract fun initView()

    abstract fun initData()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = bindingView()
        mWebView.setLifecycleOwner(this)
        initView()
        initData()
    }

    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //false时继续由系统响应
        return if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
