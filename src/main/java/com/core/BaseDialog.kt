/*
 * Provides a base DialogFragment that builds a titleless dialog with a transparent window
 * background, inflates the layout a subclass names and then hands control to the subclass's
 * updateUI once the view exists. Disposables passed to addDispose go into a lazily created bag,
 * which is disposed in onDestroy. show replaces any fragment already registered under the same tag
 * and records the transaction on the back stack. The dismissDialog overloads remove a tagged
 * fragment, with optional animations, and commit even after state has been saved. Progress calls
 * are forwarded to the host only when it is a BaseActivity.
 */
package com.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.utils.DisposeBag
import com.widget.Boast
import io.reactivex.disposables.Disposable

abstract class BaseDialog : DialogFragment() {
    protected val bag by lazy {
        DisposeBag()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layout = RelativeLayout(activity)
        layout.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // This must run while the fragment is attached, because a null activity makes the cast
        // throw.
        val dialog = Dialog(activity as Context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Full width stretches the window across the screen, and the default wraps the content
            // in both directions.
            if (isFullWidth())
                window.setLayout(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
            else
                window.setLayout(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
        }
        return dialog
    }

    fun addDispose(vararg disposables: Disposable) {
        bag.add(*disposables)
    }

    abstract fun getLayoutId(): Int

    open fun isFullWidth(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after inflation, so updateUI can look up views from the layout.
        updateUI(savedInstanceState)
    }

    abstract fun updateUI(savedInstanceState: Bundle?)

    override fun show(fragManager: FragmentManager, tag: String?) {
        val ft = fragManager.beginTransaction()
        // Removing an earlier fragment with the same tag in the same transaction keeps repeated
        // calls from stacking duplicate dialogs.
        val prev = fragManager.findFragmentByTag(tag)
        if (prev != null) {
            ft.remove(prev)
        }
        // The back-stack entry lets the back button pop this transaction and remove the dialog.
        ft.addToBackStack(null)
        super.show(ft, tag)
    }

    open fun dismissDialog(fragManager: FragmentManager, tag: String) {
        val prev = fragManager.findFragmentByTag(tag)
        if (prev != null) {
            val df = fragManager.beginTransaction()
            df.disallowAddToBackStack()
            df.remove(prev).commitAllowingStateLoss()
        }
    }

    open fun dismissDialog(fragManager: FragmentManager, tag: String, aniIn: Int, aniOut: Int) {
        val prev = fragManager.findFragmentByTag(tag)
        if (prev != null) {
            val df = fragManager.beginTransaction()
            df.disallowAddToBackStack()
            // setCustomAnimations only affects operations added after it, so it must come before
            // remove.
            df.setCustomAnimations(aniIn, aniOut).remove(prev).commitAllowingStateLoss()
        }
    }

    fun toast(msg:String) {
        context?.let {
            Boast.makeText(it, msg).show()
        }
    }

    fun showDialog() {
        // For any other host this call does nothing.
        if (activity is BaseActivity) {
            (activity as BaseActivity).showDialog()
        }
    }

    fun hideDialog() {
        if (activity is BaseActivity) {
            (activity as BaseActivity).hideDialog()

        }
    }

    override fun onDestroy() {
        bag.dispose()
        super.onDestroy()
    }
}
