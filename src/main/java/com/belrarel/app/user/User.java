/*
 * Holds a signed-in user's profile, tokens, authorization flags and an optional Alipay account
 * record, and is marked with the JSON library interface. Both User and its nested UserAlipayData
 * implement Parcelable by hand. Each constructor reads fields in the exact sequence its
 * writeToParcel writes them, and User writes its Alipay record as a nested Parcelable at the end.
 * The three booleans travel as single bytes.
 */
package com.belrarel.app.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class User implements Parcelable, JsonInterface {

    public String Type;
    public String UserId;
    public String Nick;
    public String Token;
    public String Avatar;
    public String JumpUrl;
    public String Mobile;
    /**
     * Non-static inner class, so an instance needs an enclosing User; it is not Parcelable, and
     * User's parcel methods write none of its fields.
     */
    class UserTaobaodata implements JsonInterface {
        public String Id;
        public String UserId;
        public String Platform;
        public String OpenId;
        public String OpenSid;
        public String NickName;
        public String Avatar;
        public String Status;
        public String CreateTime;
    }
    public String Platform;
    public String AlimamaAccount;
    public String CreateTime;
    /**
     * Starts as an empty string for objects built with the no-arg constructor; the Parcel
     * constructor replaces it with whatever string was written.
     */
    public String InviteCode = "";
    public String SpecialId = "";
    public String RelationId = "";
    public boolean HasUserTaobaoOAuth;
    /** 用户是否授权淘宝成功 */
    public boolean HasAlimamaAuthorizationAndRelation;
    /** 是否在淘宝联盟中授权成功 */
    public boolean HasAlimamaAuthorization;
    public String AccountResource = "";
    public String CustomerService = "";
    public UserAlipayData UserAlipay;

    public User() {
    }

    /**
     * Static nested class with its own parcel layout of five strings, which User embeds through
     * writeParcelable and readParcelable.
     */
    public static class UserAlipayData implements Parcelable, JsonInterface
    {
        public String UserAlipayId;
        public String UserId;
        public String Account;
        public String TrueName;
        public String CreateTime;

        public UserAlipayData() {
        }

        /**
         * Reads the five strings back in the same order writeToParcel below writes them.
         */
        protected UserAlipayData(Parcel in) {
            UserAlipayId = in.readString();
            UserId = in.readString();
            Account = in.readString();
            TrueName = in.readString();
            CreateTime = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.UserAlipayId);
            dest.writeString(this.UserId);
            dest.writeString(this.Account);
            dest.writeString(this.TrueName);
            dest.writeString(this.CreateTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<UserAlipayData> CREATOR = new Creator<UserAlipayData>() {
            @Override
            public UserAlipayData createFromParcel(Parcel source) {
                return new UserAlipayData(source);
            }

            @Override
            public UserAlipayData[] newArray(int size) {
                return new UserAlipayData[size];
            }
        };
    }

    /**
     * The read order must mirror writeToParcel exactly: thirteen strings, three bytes, two
     * strings, then the Alipay record. Moving any line shifts every later field.
     */
    protected User(Parcel in) {
        Type = in.readString();
        UserId = in.readString();
        Nick = in.readString();
        Token = in.readString();
        Avatar = in.readString();
        JumpUrl = in.readString();
        Mobile = in.readString();
        Platform = in.readString();
        AlimamaAccount = in.readString();
        CreateTime = in.readString();
        InviteCode = in.readString();
        SpecialId = in.readString();
        RelationId = in.readString();
        // Booleans are stored as one byte each, 1 for true and 0 for false, and any nonzero byte
        // reads as true.
        HasUserTaobaoOAuth = in.readByte() != 0;
        HasAlimamaAuthorizationAndRelation = in.readByte() != 0;
        HasAlimamaAuthorization = in.readByte() != 0;
        AccountResource = in.readString();
        CustomerService = in.readString();
        // Uses UserAlipayData's class loader so the Parcel can locate that class's CREATOR. A null
        // UserAlipay written by writeParcelable comes back as null.
        UserAlipay = in.readParcelable(UserAlipayData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Type);
        dest.writeString(this.UserId);
        dest.writeString(this.Nick);
        dest.writeString(this.Token);
        dest.writeString(this.Avatar);
        dest.writeString(this.JumpUrl);
        dest.writeString(this.Mobile);
        dest.writeString(this.Platform);
        dest.writeString(this.AlimamaAccount);
        dest.writeString(this.CreateTime);
        dest.writeString(this.InviteCode);
        dest.writeString(this.SpecialId);
        dest.writeString(this.RelationId);
        dest.writeByte(this.HasUserTaobaoOAuth ? (byte) 1 : (byte) 0);
        dest.writeByte(this.HasAlimamaAuthorizationAndRelation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.HasAlimamaAuthorization ? (byte) 1 : (byte) 0);
        dest.writeString(this.AccountResource);
        dest.writeString(this.CustomerService);
        // Passes the caller's flags through to the nested record's writeToParcel.
        dest.writeParcelable(this.UserAlipay, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild User instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
