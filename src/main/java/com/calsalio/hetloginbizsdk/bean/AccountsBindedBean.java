package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/**
 * One third-party account bound to the user, as /v1/user/third/listBind lists it (type 1 WeChat,
 * 2 Weibo, 3 QQ).
 */

public class AccountsBindedBean implements Serializable {
    private String thirdId;
    private String type;
    private String userName;
    private String avatar;

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


}
