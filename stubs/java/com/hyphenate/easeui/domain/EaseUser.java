// Stand-in for the IM SDK's UI kit (in-memory hub): a contact - IM user id, nick (the id when unset), avatar,
// index letter, and the app's own fields (company name, vip flag, follow flags). Parcelable with every field.
package com.hyphenate.easeui.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class EaseUser implements Parcelable {
    private final String username;
    private String nick;
    private String avatar;
    private String initialLetter;
    private String busUserVipEEName;
    private String fvipEE;
    private String ffollow;
    private String fmeFollow;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick == null ? username : nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    public String getBusUserVipEEName() {
        return busUserVipEEName;
    }

    public void setBusUserVipEEName(String busUserVipEEName) {
        this.busUserVipEEName = busUserVipEEName;
    }

    public String getFvipEE() {
        return fvipEE;
    }

    public void setFvipEE(String fvipEE) {
        this.fvipEE = fvipEE;
    }

    public String getFfollow() {
        return ffollow;
    }

    public void setFfollow(String ffollow) {
        this.ffollow = ffollow;
    }

    public String getFmeFollow() {
        return fmeFollow;
    }

    public void setFmeFollow(String fmeFollow) {
        this.fmeFollow = fmeFollow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeString(initialLetter);
        dest.writeString(busUserVipEEName);
        dest.writeString(fvipEE);
        dest.writeString(ffollow);
        dest.writeString(fmeFollow);
    }

    public static final Creator<EaseUser> CREATOR = new Creator<EaseUser>() {
        @Override
        public EaseUser createFromParcel(Parcel in) {
            EaseUser user = new EaseUser(in.readString());
            user.nick = in.readString();
            user.avatar = in.readString();
            user.initialLetter = in.readString();
            user.busUserVipEEName = in.readString();
            user.fvipEE = in.readString();
            user.ffollow = in.readString();
            user.fmeFollow = in.readString();
            return user;
        }

        @Override
        public EaseUser[] newArray(int size) {
            return new EaseUser[size];
        }
    };
}
