/*
 * Plain value object for a signed-in user: id, session token, nickname and avatar address, all
 * kept as strings and replaceable through setters.
 */
package com.pelvobex.gamesdk.extra;

public class PelvoBexUserInfo {
    private String userId;
    private String userToken;
    private String nickName;
    private String avatarurl;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }
    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * Fills every field at once and stores the arguments as given, so null or empty values pass
     * through unchanged until a setter replaces them.
     */
    public PelvoBexUserInfo(String userid, String token, String nick, String avatar) {
        userId = userid;
        userToken = token;
        nickName = nick;
        avatarurl=avatar;
    }

}
