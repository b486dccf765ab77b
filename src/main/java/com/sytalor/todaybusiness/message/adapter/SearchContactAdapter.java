/*
 * Binds EaseUser search results into search_contact_item rows through BaseQuickAdapter. Its
 * convert callback hands each item, with the row's view holder, to bindUser, which sets the texts
 * and visibility and then loads the avatar.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.easeui.domain.EaseUser;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.List;

public class SearchContactAdapter extends BaseQuickAdapter {


    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Each item is cast, so the data list must hold only EaseUser objects.
        bindUser(helper, (EaseUser) item);
    }

    public SearchContactAdapter(Context context, List<EaseUser> data) {
        super(R.layout.search_contact_item, data);

        this.context = context;

    }

    protected void bindUser(BaseViewHolder holder, EaseUser item) {

        // A non-null, non-empty company name shows the re_name group with the nickname and
        // company, plus iv_renzheng, and hides the plain name. Otherwise the reverse happens, and
        // both re_name texts are blanked.
        boolean isEName = item.getBusUserVipEEName() != null && !item.getBusUserVipEEName().isEmpty();

        holder.setText(R.id.name, item.getNick())
                .setText(R.id.tv_fensi_company, isEName ? item.getBusUserVipEEName() : "")
                .setText(R.id.tv_fensi_name, isEName ? item.getNick() : "")
                .setVisible(R.id.re_name, isEName)
                .setVisible(R.id.name, !isEName)
                .setVisible(R.id.iv_renzheng, isEName);

        loadAvatar(holder, item);
    }

    private void loadAvatar(BaseViewHolder holder, EaseUser item) {

        String avatar = item.getAvatar();

        ImageView iconImageView = (ImageView) holder.getView(R.id.avatar);

        ImageLoader.loadAvatar(avatar,iconImageView);
    }

}
