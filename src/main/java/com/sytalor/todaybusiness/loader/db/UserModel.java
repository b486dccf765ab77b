/*
 * Facade over UserControler that a caller can hold with just a context. Every method builds a
 * fresh UserControler, which only fetches the shared DBManager singleton. All instances therefore
 * read and write the same database, and creating one per call opens no second helper.
 */
package com.sytalor.todaybusiness.loader.db;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;
import com.sytalor.todaybusiness.loader.controler.UserControler;

import java.util.List;
import java.util.Map;

public class UserModel {
    UserControler dao = null;
    protected Context context = null;

    public UserModel(Context ctx) {
        context = ctx;
    }

    public void saveContactList(List<EaseUser> contactList) {
        // Goes through the insert-or-update path, so contacts already stored are updated rather
        // than stored again.
        UserControler dao = new UserControler(context);
        dao.saveContactList(contactList);
    }

    /**
     * 获取联系人列表
     */
    public Map<String, EaseUser> getContactList() {
        UserControler dao = new UserControler(context);
        return dao.getContactList();
    }

    /**
     * save single contact
     */
    public void saveContact(EaseUser user){
        UserControler dao = new UserControler(context);
        // Replaces any stored row for this user's id with a fresh insert.
        dao.saveContact(user);
    }
    /**
     * 删除所有联系人
     */
    public void deleteAll(){
        UserControler dao = new UserControler(context);
        dao.deleteAll();
    }

    /**
     * 删除一个联系人
     */
    public void deleteUser(String userId){
        UserControler dao = new UserControler(context);
        dao.deleteUser(userId);
    }

    /**
     * 根据用户id查找一个联系人
     */
    public EaseUser findUserById(String userId){
        UserControler dao = new UserControler(context);
        return dao.findUserById(userId);
    }

    /**
     * 查询已经关注的联系人
     */
    public List<EaseUser> findConcernedUser(){
        UserControler dao = new UserControler(context);
        return dao.findConcernedUser();
    }

    /**
     * 检查是不是互相关注
     */
    public boolean checkFollowed(String userId){
        // Gives true only when both follow flags of the stored row are "Y"; an unknown id gives
        // false.
        UserControler dao = new UserControler(context);
        return dao.checkFollowed(userId);
    }

    /**
     * 用新的数据更新本地
     */
    public void updateUserData(EaseUser user){
        UserControler dao = new UserControler(context);
        dao.updateUserData(user);
    }
}
