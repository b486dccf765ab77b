package com.sytalor.todaybusiness.loader.netloader.serviceInterface;

import com.sytalor.todaybusiness.bean.LabelBean;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;

import d.b.c_2;
import d.b.e;
import d.b.f;
import d.b.o;
import d.b_2;

import java.util.ArrayList;

public interface IUserGroup {
    @f(a = "app/usergroup/data")
    b_2<ArrayList<LabelBean>> getTagData();

    /**
     * fuserIds is one String. updateTag takes name and ids in the same order and adds the group id
     * last.
     */
    @o(a = "app/usergroup/create")
    @e
    b_2<HttpResult> createTag(@c_2(a = "fuserGroupName") String fuserGroupName, @c_2(a = "fuserIds") String fuserIds);

    /**
     * Deletion names the group by "key", not by "fuserGroupId".
     */
    @o(a = "app/usergroup/destroy")
    @e
    b_2<HttpResult> deleteTag(@c_2(a = "key") String key);

    @o(a = "app/user/addgroup")
    @e
    b_2<HttpResult> addNewToGroup(@c_2(a = "fuserId") String fuserId,@c_2(a = "fgroupIds") String fgroupIds);

    @o(a = "app/usergroup/update")
    @e
    b_2<HttpResult> updateTag(@c_2(a = "fuserGroupName") String fuserGroupName, @c_2(a = "fuserIds") String fuserIds, @c_2(a = "fuserGroupId") String fuserGroupId);
}
