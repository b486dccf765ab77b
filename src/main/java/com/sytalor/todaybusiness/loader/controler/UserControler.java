/*
 * Thin layer over the shared DBManager for the local contact table. It also holds the table and
 * column names that DBManager uses in its SQL and cursor reads. Saving a list decides between
 * insert and update by looking each user up first.
 */
package com.sytalor.todaybusiness.loader.controler;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;
import com.sytalor.todaybusiness.loader.db.DBManager;

import java.util.List;
import java.util.Map;

public class UserControler {
    private DBManager mDBManager;
/**
 * These names must match the table created in DBHelper.onCreate, because DBManager builds its
 * queries and reads cursor columns with them.
 */
public   static final  String TABLE_NAME="user";
    public static final String COLUMN_NAME_ID="userId";
    public static final String COLUMN_NAME_NICK="fuserAlias";
    public static final String COLUMN_NAME_AVATAR="fuserIcon";

    public UserControler(Context mContext) {
        mDBManager = DBManager.getInstance(mContext);
    }

    /**
     * 保存或更新list中的联系人
     */
    public void saveContactList(List<EaseUser> contactList) {
        // Each user is looked up by username. A missing user is inserted, and an existing one has
        // its row overwritten field by field, so repeated calls add no second row for a known id.
        for (EaseUser user : contactList) {
            EaseUser existing=findUserById(user.getUsername());

            if(existing==null){
                saveContact(user);
            }else {
                updateUserData(user);//用新接口数据更新本地用户信息
            }

        }
    }

    /**
     * 获取联系人列表
     */
    public Map<String, EaseUser> getContactList() {
        return mDBManager.getContactList();
    }

    /**
     * 保存单个联系人
     */
    public void saveContact(EaseUser user){
        // Deleting by id before inserting keeps at most one row per userId, because the table's
        // schema puts no uniqueness rule on userId.
        deleteUser(user.getUsername());
        mDBManager.addUser(user);
    }

    /**
     * 删除所有联系人
     */
    public void deleteAll(){
        mDBManager.deleteAll();
    }

    /**
     * 删除一个联系人
     */
    public void deleteUser(String userId){
        mDBManager.deleteUser(userId);
    }

    /**
     * 根据用户id查找一个联系人
     */
    public EaseUser findUserById(String userId){
        return mDBManager.findUserById(userId);
    }
    /**
     * 检查两边有没有互相关注
     */
    public boolean checkFollowed(String userId){
        return mDBManager.checkFollowed(userId);
    }
    /**
     * 查询已经关注的联系人
     */
    public List<EaseUser> findConcernedUser(){
        return mDBManager.findConcernedUser();
    }

    /**
     * 更新用户信息
     */
    public void updateUserData(EaseUser user){
        mDBManager.updateUserData(user);
    }
}
