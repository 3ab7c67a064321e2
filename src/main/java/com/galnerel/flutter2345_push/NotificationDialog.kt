/*
 * Shows a non-cancelable prompt from the notification_pms_dialog layout, with positive, negative
 * and close buttons that all report to one caller-supplied listener. onViewCreated finds the
 * buttons, and onActivityCreated styles the window and wires the clicks. A visible flag is raised
 * when the view is created and lowered on destroy or dismiss. If the dialog is recreated from
 * saved state, it removes itself instead of showing again.
 */
package com.galnerel.flutter2345_push

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment

class NotificationDialog : DialogFragment() {

    // 自定义接口
    interface OnNotificationClickListener {
        fun onPositiveClick(view: View)
        fun onNegativeClick(view: View)
        fun onCloseClick(view: View)
    }

    /**
     * Stays null until setOnConfirmClickListener runs, and clicks before then do nothing; each
     * click reads it when it fires, so it can be set after onActivityCreated.
     */
    private var listener: OnNotificationClickListener? = null

    // 标识通知窗口状态  false是通知窗口关闭状态  true是通知窗口开启状态
    private var visible = false

    fun isShowing(): Boolean = visible

    /**
     * Callers may set the flag directly, but onViewCreated, onDestroy and both dismiss methods
     * overwrite it later.
     */
    fun setShowing(value: Boolean) {
        visible = value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.notification_pms_dialog, container, false)
    }

    private var dialogRequested = false

    // 仅在 onActivityCreated 置位后的第一次调用返回对话框，其余情况返回 null
    override fun getDialog(): Dialog? {
        // Reading clears the flag, so the dialog lookup in onActivityCreated returns the real
        // dialog once; later reads of dialog get null until the flag is set again.
        return if (dialogRequested) {
            dialogRequested = false
            super.getDialog()
        } else null
    }

    private var positiveButton: TextView? = null
    private var negativeButton: TextView? = null
    private var closeButton: ImageView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        visible = true
        positiveButton = view.findViewById(R.id.tv_positive)
        negativeButton = view.findViewById(R.id.tv_negative)
        closeButton = view.findViewById(R.id.img_close)

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Only onSaveInstanceState writes this marker, so it being true means the fragment was
        // restored from saved state. The restored dialog then dismisses itself, and the try block
        // keeps a failed dismiss from crashing.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isRestored")) {
            try {
                dismissAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState.apply { putBoolean("isRestored", true) })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This must be set just before the dialog read below; otherwise getDialog returns null,
        // and neither the window style nor the non-cancel settings are applied.
        dialogRequested = true
        dialog?.apply {
            applyWindowStyle(this)
            configureDialog(this)
        }

        // 设置按钮监听器
        positiveButton?.setOnClickListener { view ->
            listener?.onPositiveClick(view) // 使用自定义接口的onPositiveClick方法
        }

        negativeButton?.setOnClickListener { view ->
            listener?.onNegativeClick(view) // 使用自定义接口的onNegativeClick方法
        }

        closeButton?.setOnClickListener { view ->
            listener?.onCloseClick(view) // 使用自定义接口的onCloseClick方法
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        visible = false
    }

    override fun dismiss() {
        super.dismiss()
        visible = false
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        visible = false
    }

    private fun applyWindowStyle(dialog: Dialog?) {
        dialog?.window?.apply {
            setDimAmount(0.5f)  // 设置背景为半透明黑色
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The width is the dialog_width dimension in pixels, truncated to Int, and the height
            // wraps the content.
            setLayout(resources.getDimension(R.dimen.dialog_width).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun configureDialog(dialog: Dialog?) {
        dialog?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    fun setOnConfirmClickListener(onConfirmClickListener: OnNotificationClickListener) {
        this.listener = onConfirmClickListener
    }
}
