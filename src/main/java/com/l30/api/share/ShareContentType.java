/*
 * MIME type strings for shared content, from plain text to any type. The annotation itself is kept
 * only in source.
 */
package com.l30.api.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    //纯文本
    String TEXT = "text/plain";
    //音频
    String AUDIO = "audio/*";
    //图片
    String IMAGE = "image/*";
    //视频
    String VIDEO = "video/*";
    //文件
    String FILE = "*/*";
}
