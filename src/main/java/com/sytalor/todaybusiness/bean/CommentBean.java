/*
 * Serializable comment row with public String fields whose meaning depends on ftype, as the field
 * notes describe.
 */
package com.sytalor.todaybusiness.bean;

import java.io.Serializable;

/**
 * There are no accessors or equality methods, so callers read and write the fields directly;
 * ftype, being a String, must be compared as text, for example "1".equals(ftype) rather than an
 * int.
 */
public class CommentBean implements Serializable {
    private static final long serialVersionUID = -3401865861415566565L;
    //发布者ID(type=0),回复方ID（type=1）        用户ID
    public String fuserId;
    //发布昵称(type=0,3),回复方昵称(type=1),发评论方昵称（type=2）
    public String fuserAlias;
    //发布者Vip等级(type=0),回复方Vip等级（type=1）    1，普通用户；2，VIP用户；3 , 其他管理员
    public String fvip;
    //发布者头像(type=0),回复方头像(type=1),发评论方头像（type=2）   用户头像
    public String fuserIcon;
    //回复或评论ID（type=1或type=2，type=0时返回）        回复或评论ID
    public String fiorId;
    //回复内容--------------type=1才有      \r\n分隔一个回复或评论，分隔一个回复的两段
    public String fline1;
   //回复的用户信息------------------type=1才有
    public String fline2;
    //回复的结果--------------------type=1才有
    public String fline3;
    //回复内容的发布时间----type=1才有
    public String fcreateTime;
    //回复数据是否删除----type=1才有
    public String fdel;
    //发布者评论等级(type=0),回复方评论等级（type=1）
    public String busUserVipEE;
    //发布者是否为评论达人(type=0),回复方评论达人（type=1）
    public String fvipEE;
    //类型 0：赞+动态详情（带评论）；1：动态详情（回复）；2：评论内容文字；
    //3：评论内容文字+评论内容图片；4：评论按钮；5：底部浮层
    public String ftype;
}
