package com.sytalor.todaybusiness.message.adapter;

import android.widget.ImageView;

import com.chad.library.a.a.c_2;
import com.chad.library.a.a.e;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.CommentListBean;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.List;

public class UserCommentAdapter extends c_2 {


    public UserCommentAdapter(List data) {
        super(R.layout.other_commet_list_item,data);
    }

    @Override
    protected void b(e e, Object bean) {
        fillUserComment(e,(CommentListBean) bean);
    }


    protected void fillUserComment(e e, CommentListBean bean){

        // 评论类型
        String comment="预估报价";
        // Any type other than "I", including null, gets "求购数量".
        String type=bean.ftype;
        if("I".equals(type)){
            comment="预估报价";
        }else{
            comment="求购数量";
        }

        String time=bean.fcreateTime;
        // fcreateTime must be at least 16 characters, e.g. "YYYY-MM-DD hh:mm" gives "MM-DD
        // hh:mm"; shorter strings throw.
        time=time.substring(5,10)+"  "+time.substring(11,16);
        // 判断是否显示个人icon
        boolean isVip=false;
        // The VIP icon flag is true only for a non-null, non-empty fvipEE.
        if(bean.fvipEE!=null && !bean.fvipEE.isEmpty()){
            isVip=true;
        }else{
            isVip=false;
        }

        e
                .a(R.id.tv_name,bean.fuserAlias)
                .a(R.id.comment_type,comment)
                .a(R.id.comment_content,bean.fline1)
                .a(R.id.tv_date_line4,time)
                .a(R.id.iv_vip,isVip)
                ;


        loadUserImages(e,bean);

    }

    private void loadUserImages(e e,CommentListBean bean){
        // 头像
        ImageLoader.loadAvatar(bean.fuserIcon,(ImageView)e.d(R.id.iv_head));

        // 小图片
        String picSmall = bean.fioPicsSmall;
        // Only the first comma-separated image is loaded; a null fioPicsSmall throws.
        ImageLoader.loadDetailImage(picSmall.split(",")[0],(ImageView)e.d(R.id.iv_offer_show));
    }


}
