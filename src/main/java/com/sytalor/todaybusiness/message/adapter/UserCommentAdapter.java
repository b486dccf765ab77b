/*
 * Fills comment rows from CommentListBean items with the commenter's alias, avatar and VIP icon, a
 * label chosen by type, the first text line, a shortened creation time and the first small
 * picture.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.CommentListBean;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.List;

public class UserCommentAdapter extends BaseQuickAdapter {


    public UserCommentAdapter(List data) {
        super(R.layout.other_commet_list_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object bean) {
        fillUserComment(helper,(CommentListBean) bean);
    }


    protected void fillUserComment(BaseViewHolder helper, CommentListBean bean){

        // 评论类型
        String comment="预估报价";
        String type=bean.ftype;
        // Type "I" labels the comment 预估报价 and any other type 求购数量; the initial value is always
        // overwritten.
        if("I".equals(type)){
            comment="预估报价";
        }else{
            comment="求购数量";
        }

        String time=bean.fcreateTime;
        // Same slicing as the offer rows: characters 5–9 and 11–15, so at least 16 characters are
        // needed.
        time=time.substring(5,10)+"  "+time.substring(11,16);
        // 判断是否显示个人icon
        boolean isVip=false;
        // The VIP icon shows only for a non-null, non-empty fvipEE.
        if(bean.fvipEE!=null && !bean.fvipEE.isEmpty()){
            isVip=true;
        }else{
            isVip=false;
        }

        helper
                .setText(R.id.tv_name,bean.fuserAlias)
                .setText(R.id.comment_type,comment)
                .setText(R.id.comment_content,bean.fline1)
                .setText(R.id.tv_date_line4,time)
                .setVisible(R.id.iv_vip,isVip)
                ;


        loadUserImages(helper,bean);

    }

    private void loadUserImages(BaseViewHolder helper,CommentListBean bean){
        // 头像
        ImageLoader.loadAvatar(bean.fuserIcon,(ImageView)helper.getView(R.id.iv_head));

        // 小图片
        String picSmall = bean.fioPicsSmall;
        // Only the first comma-separated picture is loaded; fioPicsSmall must not be null.
        ImageLoader.loadDetailImage(picSmall.split(",")[0],(ImageView)helper.getView(R.id.iv_offer_show));
    }


}
