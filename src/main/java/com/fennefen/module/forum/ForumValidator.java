package com.fennefen.module.forum;

import android.content.Context;
import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.module.forum.model.ForumBean;

import java.util.List;

/**
 * Checks a post before it is sent and merges the uploaded image tags into its content.
 */
public final class ForumValidator {

    private ForumValidator() {
    }

    /**
     * A post needs a title and a content that are not blank; the first one missing is named in a
     * toast.
     */
    public static boolean validate(Context context, ForumBean bean) {
        if (bean == null) {
            return false;
        }
        if (TextUtils.isEmpty(bean.getTitle()) || bean.getTitle().trim().length() == 0) {
            ToastUtils2.show("标题不能为空");
            return false;
        }
        String content = bean.getCentent() == null ? "" : bean.getCentent().replace("&nbsp;", " ");
        if (content.trim().length() == 0) {
            ToastUtils2.show("内容不能为空");
            return false;
        }
        return true;
    }

    /**
     * Appends each "[img]url[/img]" tag to the content, one per line, in upload order. With no
     * tags the bean is returned unchanged.
     */
    public static ForumBean addImgTagToContent(ForumBean bean, List<String> imgTags) {
        if (bean == null || imgTags == null || imgTags.isEmpty()) {
            return bean;
        }
        StringBuilder content = new StringBuilder(bean.getCentent() == null ? "" : bean.getCentent());
        for (String tag : imgTags) {
            if (content.length() > 0) {
                content.append("\n");
            }
            content.append(tag);
        }
        bean.setCentent(content.toString());
        return bean;
    }
}
