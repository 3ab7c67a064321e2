package com.fennefen.module.person.personInfo.accountInfo;

import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.IDCardImageCertificationBean;
import com.elrevan.R;

/**
 * One ID card side uploaded: the front's image id is kept and the back goes next; the back's id
 * completes the pair and the form is submitted. A refused upload stops the chain with the tips.
 */
public class IdCardImageUploadHandler extends HttpCallback<IDCardImageCertificationBean> {

    private final UnCertificatedActivity activity;
    private final int flag;

    public IdCardImageUploadHandler(UnCertificatedActivity activity, Class<IDCardImageCertificationBean> clazz, int flag) {
        super(clazz);
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onSuccess(IDCardImageCertificationBean data) {
        activity.idCardImageBean = data;
        if (data != null && "200".equals(data.status) && data.data != null) {
            if (flag == UnCertificatedActivity.FRONT_FLAG) {
                activity.frontImageId = data.data.imgId;
                activity.uploadCardImage(UnCertificatedActivity.BACK_FLAG);
            } else {
                activity.backImageId = data.data.imgId;
                activity.submitCertification();
            }
        } else {
            activity.submitting = false;
            ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "图片上传失败" : data.tips);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.submitting = false;
        ToastUtils2.show(R.string.network_error_tips);
    }
}
