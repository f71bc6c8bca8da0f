/*
 * Describes one linked account: its third-party id, its numeric kind, a display name and an
 * avatar. Id and kind have setters; name and avatar have getters only.
 */
package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/**
 * One account bound to the user, as /v1/user/third/listBind lists it: its type (1 WeChat, 2 Weibo,
 * 3 QQ, 6 phone, 7 e-mail) and the name it shows (the number, the address or the nickname).
 */

public class AccountsBindedBean implements Serializable {
    private String thirdId;
    /**
     * An unset type reads 0, which matches none of the listed kinds.
     */
    private int type;
    private String name;
    private String avatar;

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }


}
