/*
 * Shows a real-name gift in a dialog. Its overrides of the base dialog's hooks load
 * dialog_real_gift, bind the text and image views by name, and fill them from RealNameGift with
 * labelled text and a Glide image. The gift title is supplied as the header. The close icon is
 * hidden, so the back icon is the only dismiss action wired here.
 */
package com.cs.csgamesdk.widget.common

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cs.csgamesdk.entity.RealNameGift
import com.cs.csgamesdk.util.ext.getView
import com.cs.csgamesdk.util.ext.gone
import com.cs.csgamesdk.widget.BaseDialog

/**
 * 实名礼包弹窗 layout：dialog_real_gift
 * data: RealNameGift
 */
class RealNameGiftDialog(
    private val mContext: Context,
    private val mData: RealNameGift
) : BaseDialog(mContext, 0.9f) {

    private lateinit var mTvContent: TextView
    private lateinit var mTvWay: TextView
    private lateinit var mIvGift: ImageView

    /**
     * getView throws if any of these ids is missing from dialog_real_gift.
     */
    override fun findViewById() {
        mTvContent = getView("tv_content")
        mTvWay = getView("tv_way")
        mIvGift = getView("iv_gift")
    }

    override fun processLogic() {
        ivClose.gone()
        mTvContent.text = "礼包内容：${mData.description}"
        mTvWay.text = "领取方式：${mData.getMethod}"
        Glide.with(mContext).load(mData.realnameImgUrl).into(mIvGift)
    }

    override fun setListener() {
        ivBack.setOnClickListener { dismiss() }
    }

    override fun loadLayout() {
        setContentView("dialog_real_gift")
    }

    override fun getBlackTitle(): String = mData.title

    companion object {
        @JvmStatic
        fun showDialog(context: Context, data: RealNameGift) {
            RealNameGiftDialog(context, data).show()
        }
    }
}
