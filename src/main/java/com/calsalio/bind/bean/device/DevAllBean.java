/*
 * ActiveAndroid model holding a data version, user id and app id, with its DevTypeIdBean children
 * read lazily through the devallbean foreign key. One static field caches a loaded row for both
 * getData lookups and is emptied by clear. The no-argument lookup accepts any stored row, while
 * the userId lookup accepts only a row whose userId and appId match that user and
 * AppConstant.APPID.
 */
package com.calsalio.bind.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.basic.constact.AppConstant;

@Table(name = "devallbean")
public class DevAllBean extends Model implements java.io.Serializable {

    public static DevAllBean data = null;

    public static DevAllBean getData() {
        // Double-checked locking on the class: the unlocked check skips the lock once a row is
        // cached. With several rows, RANDOM() ordering makes the returned one arbitrary. A query
        // exception leaves data null, so the next call queries again.
        if (null == data) {
            synchronized (DevAllBean.class) {
                if (null == data) {
                    try {
                        data = new Select().from(DevAllBean.class).orderBy("RANDOM()").executeSingle();
                    } catch (Exception e) {

                    }

                }
            }
        }
        return data;
    }

    public static DevAllBean getData(String userId) {
        // The cache is reloaded when it is empty or holds a record for another user or app.
        if (!isFor(data, userId)) {
            synchronized (DevAllBean.class) {
                if (!isFor(data, userId)) {
                    try {
                        data = new Select()
                                .from(DevAllBean.class)
                                .where("userId = ?", userId)
                                .and("appId = ?", AppConstant.APPID)
                                .orderBy("RANDOM()").executeSingle();
                    } catch (Exception e) {

                    }
                }
            }
        }
        DevAllBean result = data;
        // Reading the field once into result means the check and the return see the same object
        // even if another thread replaces data in between; a null userId always yields null.
        return isFor(result, userId) ? result : null;
    }

    private static boolean isFor(DevAllBean bean, String userId) {
        return bean != null && userId != null && userId.equals(bean.userId)
                && String.valueOf(AppConstant.APPID).equals(bean.appId);
    }

    private java.util.List<DevTypeIdBean> deviceTypeVos;

    // 本地版本号
    @Column
    private int dataVersion;

    // user id
    @Column
    private String userId;

    // app id
    @Column
    private String appId;

    public void clear() {
        // Child tables are emptied before the root table, and the static cache is dropped last so
        // the next getData call reloads from the now empty tables.
        new Delete().from(DevProductBean.class).execute();
        new Delete().from(DevBrandBean.class).execute();
        new Delete().from(DevTypeIdBean.class).execute();
        new Delete().from(DevAllBean.class).execute();
        data = null;
    }

    public java.util.List<DevTypeIdBean> getDeviceTypeVos() {
        // Read from the database only on first access; a list set through setDeviceTypeVos is
        // returned instead and the database is not read.
        if (null == deviceTypeVos) {
            deviceTypeVos = items();
        }
        return deviceTypeVos;
    }

    private java.util.List<DevTypeIdBean> items() {
        return getMany(DevTypeIdBean.class, "devallbean");
    }

    public void setDeviceTypeVos(java.util.List<DevTypeIdBean> deviceTypeVos) {
        this.deviceTypeVos = deviceTypeVos;
    }


    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "DevAllBean{" +
                "deviceTypeVos=" + deviceTypeVos +
                ", dataVersion=" + dataVersion +
                ", userId='" + userId + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }
}
