/*
 * Inflates its layout into itself and fills a poster, title and duration from one FileBean.
 * setIndex stores a position as the view's tag, which other code can read back with getTag.
 */
package com.drarara.kit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarara.kit.R;
import com.drarara.kit.bean.FileBean;
import com.drarara.kit.util.StorageUtils;
import com.drarara.kit.util.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 视频列表项：缩略图、名称、时长
 */
public class VideoListItemView extends FrameLayout {
    private SimpleDraweeView ivPoster;
    private TextView tvTitle;
    private TextView tvDuration;

    public VideoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views inside this FrameLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.kit_ui_video_list_item, this, true);
        ivPoster = (SimpleDraweeView) findViewById(R.id.ivVideoPoster);
        tvTitle = (TextView) findViewById(R.id.tvVideoTitle);
        tvDuration = (TextView) findViewById(R.id.tvVideoDuration);
    }

    public void setVideoInfo(FileBean fileBean) {
        StorageUtils.showImage(ivPoster, fileBean.getPosterPath());
        tvTitle.setText(fileBean.getDesc());
        // 时长为毫秒数时格式化为 HH:mm:ss，其余原样显示
        String duration = fileBean.getDuration();
        // Only a non-empty, digits-only string is parsed and formatted. A value such as "01:02",
        // or an empty or null one, is set unchanged.
        tvDuration.setText(!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration)
                ? TimeUtils.formatTime(Long.parseLong(duration)) : duration);
    }

    public void setIndex(long index) {
        // The tag is boxed as a Long, so readers must cast getTag() to Long, not Integer.
        setTag(index);
    }
}
