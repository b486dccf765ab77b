/*
 * Fills comment-list rows from CommentListBean items: a type icon, label and product name chosen
 * by the item's type, the first text line, a shortened creation time, the third text line, and the
 * first small picture.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.CommentListBean;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.List;

/**
 * description: 自己信息的报价
 */
public class OfferCommentAdapter extends BaseQuickAdapter {
    /**
     * Holds the type of the most recently filled row; it is shared by all rows and only read
     * inside fillOffer.
     */
    private String type;

    public OfferCommentAdapter(List data) {
        // 初始化视图资源，传入布局
        super(R.layout.me_commet_list_item,data);
    }

    /**
     * 实现抽象方法，填充传入数据
     * @param helper
     * @param commentListBean
     */
    @Override
    protected void convert(BaseViewHolder helper, Object commentListBean) {
        fillOffer(helper,(CommentListBean) commentListBean);
    }


    protected  void fillOffer(BaseViewHolder helper,CommentListBean bean){
        // 类型图标
        int typeIcon = R.drawable.icon_chushou2;
        // 信息类型
        type=bean.ftype;
        String comment = "求购数量:";
        // productName 商品名字
        String productName;
        // 出售
        if("I".equals(type)){
            // Type "I" switches to the other icon, the "预估报价:" label and the "出售·" prefix; every
            // other type, null included, keeps the defaults with the "求购" prefix.
            typeIcon = R.drawable.icon_qiugou2;
            comment="预估报价:";
             productName = "出售·"+bean.busItemTypeName;
        }else{
             productName="求购" + bean.busItemTypeName;
        }
        String time=bean.fcreateTime;
        // Keeps characters 5–9 and 11–15, so fcreateTime needs at least 16 characters; a value
        // laid out as yyyy-MM-dd HH:mm:ss becomes MM-dd  HH:mm.
        time=time.substring(5,10)+"  "+time.substring(11,16);


        // 是否显示个人认证图标
        if(bean.fvipEE!=null && !bean.fvipEE.isEmpty()){
        }

        helper
                .setText(R.id.offer_type,productName)
                .setText(R.id.comment_type,comment)
                .setText(R.id.comment_content,bean.fline1)

                .setText(R.id.tv_date_line4,time)
                .setText(R.id.tv_contentline3,bean.fline3)
                .setImageResource(R.id.iv_offer_type,typeIcon)
        ;

        // 加载图片
        loadOfferImage(helper,bean);

    }

    private void loadOfferImage(BaseViewHolder helper,CommentListBean bean){
        String picSmall = bean.fioPicsSmall;
        // Only the first comma-separated entry is shown, e.g. "a.jpg,b.jpg" loads a.jpg;
        // fioPicsSmall must not be null.
        ImageLoader.loadDetailImage(picSmall.split(",")[0],(ImageView)helper.getView(R.id.iv_offer_show));
    }
}
