/*
 * Runs all SQL against the user table through one process-wide DBManager that holds the DBHelper
 * singleton. Writes store seven contact fields per row, and reads rebuild EaseUser objects from
 * named columns. The follow flags ffollowMe and fmeFollow are compared with the literal "Y" to
 * decide which contacts count as followed. Queries and writes go through NBSSQLiteInstrumentation
 * wrappers around the matching SQLiteDatabase calls. closeDB tears down both singletons, so the
 * next getInstance opens a fresh database.
 */
package com.sytalor.todaybusiness.loader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.sytalor.todaybusiness.loader.controler.UserControler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class DBManager {
    private DBHelper dbHelper;
    private static DBManager dbMgr = null;

    private DBManager(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }
    /**
     * This is synchronized so that two threads calling at once get one shared manager. The context
     * only matters on the first call.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (dbMgr == null) {
            dbMgr = new DBManager(context);
        }
        return dbMgr;
    }

    /**
     * Inserts all users in one transaction. setTransactionSuccessful is reached only if every
     * insert ran, so an exception in any insert makes endTransaction roll back the whole batch.
     */
    public void addUsers(List<EaseUser> users){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (EaseUser user : users) {
                // The null goes to _id so that AUTOINCREMENT assigns it. The seven values must
                // follow the column order of the CREATE TABLE in DBHelper.
                db.execSQL("INSERT INTO user VALUES(null, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{user.getUsername(),user.getNick(),user.getAvatar(),user.getFvipEE(),user.getBusUserVipEEName(),user.getFfollow(), user.getFmeFollow()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }
    /**
     * Single-row form of addUsers. It does not remove an existing row with the same id, which is
     * why UserControler.saveContact deletes first.
     */
    public void addUser(EaseUser user){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("INSERT INTO user VALUES(null, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{user.getUsername(),
                            user.getNick(),
                            user.getAvatar(),user.getFvipEE(),
                            user.getBusUserVipEEName(),
                            user.getFfollow(), user.getFmeFollow()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }
    /**
     * Returns only rows whose fmeFollow is "Y", keyed by userId, and a later row with the same
     * userId replaces an earlier one in the map. Both follow flags on each returned user are set
     * to "Y" whatever ffollowMe holds in the table.
     */
    public synchronized Map<String, EaseUser> getContactList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, EaseUser> users = new Hashtable<String, EaseUser>();
        if (db.isOpen()) {
            Cursor cursor;
            if(!(db instanceof SQLiteDatabase)){
                cursor = db.rawQuery("select * from " + UserControler.TABLE_NAME, null);
            }else{
                cursor = NBSSQLiteInstrumentation.rawQuery(db,"select * from " + UserControler.TABLE_NAME, null);
            }
            String  fmeFollow;
            while (cursor.moveToNext()) {
                    String username = cursor.getString(cursor.getColumnIndex(UserControler.COLUMN_NAME_ID));
                    String nick = cursor.getString(cursor.getColumnIndex(UserControler.COLUMN_NAME_NICK));
                    String avatar = cursor.getString(cursor.getColumnIndex(UserControler.COLUMN_NAME_AVATAR));
                    String fvipEE = cursor.getString(cursor.getColumnIndex("fvipEE"));
                    String busUserVipEEName = cursor.getString(cursor.getColumnIndex("busUserVipEEName"));
                    String ffollow = cursor.getString(cursor.getColumnIndex("ffollowMe"));
                    fmeFollow = cursor.getString(cursor.getColumnIndex("fmeFollow"));
                    if ("Y".equals(fmeFollow)) {
                        EaseUser user = new EaseUser(username);
                        user.setNick(nick);
                        user.setAvatar(avatar);
                        user.setFvipEE(fvipEE);
                        user.setBusUserVipEEName(busUserVipEEName);
                        user.setFfollow("Y");
                        user.setFmeFollow("Y");
                        //设置拼音后才能按abcd排序
                        EaseCommonUtils.setUserInitialLetter(user);
                        users.put(username, user);
                    }

            }
            cursor.close();
        }
        return users;
    }


    /**
     * 删除该表里面所有数据
     */
    public void deleteAll(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //在DBManager的 deleteAll 方法中，删除数据库使用了SQLiteDatabase的 delete 方法
        if(!(db instanceof SQLiteDatabase)){
            db.delete(UserControler.TABLE_NAME,null,null);
        }else{
            NBSSQLiteInstrumentation.delete(db,UserControler.TABLE_NAME,null,null);
        }
    }

    /**
     * 删除单个联系人
     */
    public void deleteUser(String puserId){
        // Removes every row whose userId matches. The id is bound as a selection argument rather
        // than placed into the SQL text.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] id={puserId};
        System.out.println("删除用户");
        //在DBManager的 deleteUser 方法中，删除数据库使用了SQLiteDatabase的 delete 方法
        if(!(db instanceof SQLiteDatabase)){
            db.delete(UserControler.TABLE_NAME,"userId=?",id);
        }else{
            NBSSQLiteInstrumentation.delete(db,UserControler.TABLE_NAME,"userId=?",id);
        }
    }

    /**
     * 根据用户id查询联系人
     */
    public EaseUser findUserById(String puserId) {
        // Reads only the first matching row and returns null when none exists. The returned user's
        // id is the argument itself, not the stored column.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor;
        String[] id={puserId};
        //在DBManager的 findUserById 方法中，query操作查询了数据库,先查询数据库，再获取Cursor，SQLiteDatabase.rawQuery
        if(!(db instanceof SQLiteDatabase)){
            cursor = db.rawQuery("SELECT * FROM " + UserControler.TABLE_NAME + " where userId=?" , id);
        }else{
            cursor = NBSSQLiteInstrumentation.rawQuery(db,"SELECT * FROM " + UserControler.TABLE_NAME + " where userId=?" , id);
        }

        EaseUser user=null;
        if (cursor.moveToFirst()){
              user=new EaseUser(puserId);
            String nickName=cursor.getString(cursor.getColumnIndex("fuserAlias"));
            String fuserIcon=cursor.getString(cursor.getColumnIndex("fuserIcon"));
            String fvipEE=cursor.getString(cursor.getColumnIndex("fvipEE"));
            String ffollow=cursor.getString(cursor.getColumnIndex("ffollowMe"));
            String fmeFollow=cursor.getString(cursor.getColumnIndex("fmeFollow"));
            String busUserVipEEName=cursor.getString(cursor.getColumnIndex("busUserVipEEName"));
            user.setNick(nickName);
            user.setAvatar(fuserIcon);
            user.setFvipEE(fvipEE);
            user.setFfollow(ffollow);
            user.setFmeFollow(fmeFollow);
            user.setBusUserVipEEName(busUserVipEEName);
        }
        cursor.close();
        return user;
    }
    /**
    检查两边有没有互相关注
     */
    public boolean checkFollowed(String puserId) {
        // Returns true only when the row for the id has both ffollowMe and fmeFollow equal to "Y".
        // A missing row, a null flag or any other value gives false; for example, ffollowMe "Y"
        // with fmeFollow "N" returns false.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        String[] id={puserId};
        //在DBManager的 checkFollowed 方法中，query操作查询了数据库,先查询数据库，再获取Cursor，SQLiteDatabase.rawQuery
        if(!(db instanceof SQLiteDatabase)){
            cursor = db.rawQuery("SELECT * FROM " + UserControler.TABLE_NAME + " where userId=?" , id);
        }else{
            cursor = NBSSQLiteInstrumentation.rawQuery(db,"SELECT * FROM " + UserControler.TABLE_NAME + " where userId=?" , id);
        }

        // The empty-string defaults make a missing row fall through to false below.
        String isFollow="";
        String fmeFollow="";
        if (cursor.moveToFirst()){
           isFollow=cursor.getString(cursor.getColumnIndex("ffollowMe"));
           fmeFollow= cursor.getString(cursor.getColumnIndex("fmeFollow"));
           String  followMe= cursor.getString(cursor.getColumnIndex("ffollowMe"));
            System.out.println("是否关注？"+followMe);
        }
        cursor.close();
        if(!TextUtils.isEmpty(isFollow)&&"Y".equals(isFollow)) {
            if(!TextUtils.isEmpty(fmeFollow)&&"Y".equals(fmeFollow)) {
                return true;
            }else{
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * 更新用户数据内容
     */
    public void updateUserData(EaseUser user){
        // Overwrites six stored fields of every row with this username. Nothing is inserted when
        // no row matches, so callers check that the row exists first, as
        // UserControler.saveContactList does.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] id={user.getUsername()};
        ContentValues values=new ContentValues();
        values.put("fuserAlias",user.getNick());
        values.put("fuserAlias",user.getNick());
        values.put("fuserIcon",user.getAvatar());
        values.put("fmeFollow",user.getFmeFollow());
        values.put("ffollowMe",user.getFfollow());
        values.put("fvipEE",user.getFvipEE());
        values.put("busUserVipEEName",user.getBusUserVipEEName());
        //在DBManager的 updateUserData 方法中，修改数据库使用了SQLiteDatabase的 update 方法
        if(!(db instanceof SQLiteDatabase)){
            db.update(UserControler.TABLE_NAME,values,"userId=?",id);
        }else{
            NBSSQLiteInstrumentation.update(db,UserControler.TABLE_NAME,values,"userId=?",id);
        }
    }
    /**
     * 查询已经关注的联系人
     */
    public List<EaseUser> findConcernedUser(){
        // Lists rows whose fmeFollow is "Y" in cursor order, filling only id, nick, avatar and
        // ffollowMe. Unlike getContactList, it keeps duplicate ids and does not set the initial
        // letter.
        List<EaseUser> mContactList=new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor;
            String[] fmeFollows={"Y"};
            //在DBManager的 findConcernedUser 方法中，query操作查询了数据库,先查询数据库，再获取Cursor，SQLiteDatabase.rawQuery
            if(!(db instanceof SQLiteDatabase)){
                cursor = db.rawQuery("select * from " + UserControler.TABLE_NAME + " where fmeFollow=?" , fmeFollows);
            }else{
                cursor = NBSSQLiteInstrumentation.rawQuery(db,"select * from " + UserControler.TABLE_NAME + " where fmeFollow=?" , fmeFollows);
            }

            while (cursor.moveToNext()) {
                    String username = cursor.getString(cursor.getColumnIndex(UserControler.COLUMN_NAME_ID));
                    String nick = cursor.getString(cursor.getColumnIndex(UserControler.COLUMN_NAME_NICK));
                    String avatar = cursor.getString(cursor.getColumnIndex(UserControler.COLUMN_NAME_AVATAR));
                    String ffollowMe = cursor.getString(cursor.getColumnIndex("ffollowMe"));
                    EaseUser user = new EaseUser(username);
                    user.setNick(nick);
                    user.setAvatar(avatar);
                    user.setFfollow(ffollowMe);

                        mContactList.add(user);

            }
            cursor.close();
        }
        return mContactList;
    }


    //---------------------close-------------------------------


    synchronized public void closeDB() {
        // Closes the helper's database and drops this singleton. The next getInstance then builds
        // a new manager and, through DBHelper.getInstance, a new helper.
        if (dbHelper != null) {
            dbHelper.closeDB();
        }
        dbMgr=null;
    }

}
