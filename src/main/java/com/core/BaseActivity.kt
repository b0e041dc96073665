package com.core

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.widget.Boast

/**
 * Subclasses supply the layout id and fill the screen in updateUI, called right after the content
 * view is set.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        updateUI(savedInstanceState)
    }

    abstract fun getLayoutId(): Int

    abstract fun updateUI(savedInstanceState: Bundle?)

    fun toast(msg: String) {
        Boast.makeText(this, msg).show()
    }

    fun setUpRcv(rcv: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        rcv.layoutManager = LinearLayoutManager(this)
        rcv.adapter = adapter
    }

    // A single busy indicator per screen, shown while a dialog's work runs.
    fun showDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog!!.setCancelable(false)
        }
        progressDialog!!.show()
    }

    fun hideDialog() {
        progressDialog?.dismiss()
    }
}
