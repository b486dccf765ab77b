/*
 * Shows one album row in the picker: a cover image, a name, a photo count and a check marker, all
 * filled from a ReleaseAlbumModel by bind, whose setters can also be called one by one.
 */
package com.sytalor.todaybusiness.release.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ReleaseAlbumModel;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

/**
 * 相册列表条目
 */

public class ReleaseAlbumItem extends LinearLayout {

    private ImageView albumImage;
    private ImageView indexImage;
    private TextView nameText;
    private TextView countText;

    public ReleaseAlbumItem(Context context) {
        this(context, null);
    }

    public ReleaseAlbumItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each constructor chain ends here, inflating layout_album into this layout and caching its
     * four child views so the setters need no further lookups.
     */
    public ReleaseAlbumItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_album, this, true);

        albumImage = (ImageView) findViewById(R.id.iv_album_la);
        indexImage = (ImageView) findViewById(R.id.iv_index_la);
        nameText = (TextView) findViewById(R.id.tv_name_la);
        countText = (TextView) findViewById(R.id.tv_count_la);
    }

    public void setAlbumImage(String path) {//加载一张专辑封面
        ImageLoader.loadLocalImage("file://"+path,albumImage);
    }

    public void bind(ReleaseAlbumModel model) {
        setAlbumImage(model.getRecent());
        setName(model.getName());
        setCount(model.getCount());
        setChecked(model.isCheck());
    }

    public void setName(CharSequence charSequence) {
        nameText.setText(charSequence);
    }

    public void setCount(int count) {
        // The count is set as hint text with the 张 suffix, e.g. 12 shows as 12张.
        countText.setHint(count + "张");
    }

    public void setChecked(boolean check) {
        if (check) {
            indexImage.setVisibility(VISIBLE);
        }else{
            indexImage.setVisibility(GONE);
        }
    }
}
