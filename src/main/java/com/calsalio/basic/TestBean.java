/*
 * ActiveAndroid entity mapped to the table "TestBean" that holds one protocol command entry. It
 * stores product, protocol, developer and device-type identifiers, the command code and content,
 * and the mode, module and protocol-format codes. Each annotated field becomes a column named
 * after the field unless a name is given. The getters and setters are plain accessors, and
 * toString prints every field.
 */
package com.calsalio.basic;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * Table name used by ActiveAndroid; Model supplies the row id and the save and delete operations.
 */
@Table(name = "TestBean")
public class TestBean extends Model implements Serializable {
    @Column
    private String command;//命令交换码
    @Column
    private String content;//数据格式

    @Column
    private int developerId;

    @Column
    private int dataTypeId;//数据类型id(保留给APP)


    @Column
    private int deviceSubtypeId;
    @Column
    private int deviceTypeId;
    @Column
    private int mode; //模式（0：表示无效，1：主动查询 2：开启设备 3:关闭设备 4:调节模式 5:电池电量 ）


    @Column
    private int moduleType; //模块类型  0:代表是主控模块 1:SNED控制模块  2:HCOM智能模块

    /**
     * These explicit column names equal the field names, so the columns are named productId and
     * protocolId either way.
     */
    @Column(name = "productId")
    private int productId;
    @Column(name = "protocolId")
    private int protocolId;
    @Column
    private int productVersion;//产品硬件版本号
    @Column
    private int protocolFormat;//如果是键值形式该值为0,如果是数值形式该值为1,若是其他格式该值为-1
    @Column
    private int protocolType; //0微软协议(消息头有序号)  1部标协议(消息头没序号)




    /**
     * The accessors pass values in and out without checks, so the coded ranges noted on the fields
     * are not enforced.
     */
    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(int protocolId) {
        this.protocolId = protocolId;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public int getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
    }

    public int getProtocolFormat() {
        return protocolFormat;
    }

    public void setProtocolFormat(int protocolFormat) {
        this.protocolFormat = protocolFormat;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }


    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getDataTypeId() {
        return dataTypeId;
    }

    public void setDataTypeId(int dataTypeId) {
        this.dataTypeId = dataTypeId;
    }


    /**
     * ActiveAndroid creates instances through this no-argument constructor when it loads rows, so
     * the constructor must stay.
     */
    public TestBean() {
        super();
    }

    @Override
    public String toString() {
        // The output starts with the label ProtocolItemBean and lists the fields in this order,
        // for example ProtocolItemBean{productId=1, protocolId=2, ... , moduleType=0}.
        return "ProtocolItemBean{" +
                "productId=" + productId +
                ", protocolId=" + protocolId +
                ", developerId=" + developerId +
                ", productVersion=" + productVersion +
                ", protocolFormat=" + protocolFormat +
                ", deviceTypeId=" + deviceTypeId +
                ", deviceSubtypeId=" + deviceSubtypeId +
                ", command='" + command + '\'' +
                ", mode=" + mode +
                ", content='" + content + '\'' +
                ", protocolType=" + protocolType +
                ", dataTypeId=" + dataTypeId +
                ", moduleType=" + moduleType +
                '}';
    }
}
