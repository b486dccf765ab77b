package com.sytalor.todaybusiness.bean;

import java.io.Serializable;

/**
 * busItemType and busItemOffer pair by position after splitting on ";": "a;b" with "10;20" pairs a
 * with 10 and b with 20. num is an int, so it reads 0 when unset, while the String fields read
 * null.
 */
public class CommentListBean implements Serializable {
    private static final long serialVersionUID = -3401865861415533545L;

    //发评论方ID      用户ID
    public String fuserIdIo;
    //发布者ID(type=0),回复方ID（type=1）,发评论方ID（type=2）        用户ID
    public String fuserId;
    //原图
    public String fioPics;
    //价格属性.多个商品时”;” 分隔
    public String busItemType;
    //顺序要和价格属性对应 	 价格属性之间”;” 分隔
    public String busItemOffer;
    //商品类目
    public String busItemTypeName;
    //小图
    public String fioPicsSmall;
    //发布昵称(type=0,3),回复方昵称(type=1),发评论方昵称（type=2）
    public String fuserAlias;
    //发评论方昵称
    public String fuserAliasIo;
    //发布者Vip等级(type=0),回复方Vip等级（type=1）    1，普通用户；2，VIP用户；3 , 其他管理员
    public String fvip;
    //回复或评论ID（type=1或type=2，type=0时返回）        回复或评论ID
    public String fiorId;
    //发布者头像(type=0),回复方头像(type=1),发评论方头像（type=2）   用户头像
    public String fuserIcon;
    //发布者发布数据时间(type=0,type=3)，回复内容的发布时间(type=1)，评论内容的发布时间(type=2)
    public String fcreateTime;
    //发布者评论等级(type=0),回复方评论等级（type=1）
    public String busUserVipEE;
    //类型 0：赞+评论；3：评论内容文字+评论内容图片；4：评论按钮
    public String ftype;
    //发布者是否为评论达人(type=0),回复方评论达人（type=1）
    public String fvipEE;
    //好评数量，type＝3，需要显示数量
    public int num;
    //商家评论等级
    public String busUserVipEEName;
    //回复内容--------------type=1才有      \r\n分隔一个回复或评论，分隔一个回复的两段
    public String fline1;
    //回复的用户信息------------------type=1才有
    public String fline2;
    //回复的结果--------------------type=1才有
    public String fline3;
}
