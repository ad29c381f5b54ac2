/*
 * Plain holder for the fields of a response header: encryption method, act, server error code,
 * checksum and its start position, body length and reserved bytes. It has a getter and a setter
 * for each field and no parsing or checks of its own.
 */
package com.nd.dianjin.webservice;

/**
 *返回包对象
 */
public class ServiceResponse {
    //返回的加密方式
    private byte encryptionMethod;
    //插口协议号
    private short act;
    //服务返回的错误号
    private int responErrorCode;
    //校验和
    private String checkSum;
    //校验起始位
    private byte checksumStartBit;
    //包体的长度
    private int packageBodyLength;
    /**
     * The reserved bytes as set by the caller; the array is stored and returned without copying.
     */
    private byte[] reserve;
    
    /** 
     * 获取请求插口协议号
     * @return 
     */
    public short getAct() {
        return act;
    }

    /** 
     * 校验和
     * @return 
     */
    public String getCheckSum() {
        return checkSum;
    }

    public byte getChecksumStartBit() {
        return checksumStartBit;
    }
    
    /** 
     * 获取加密类型
     * @return 
     */
    public byte getEncryptionMethod() {
        return encryptionMethod;
    }

    
    /** 
     * 包体的长度 
     * @return 
     */
    public int getPackageBodyLength() {
        return packageBodyLength;
    }

    /** 
     * 预留
     * @return 
     */
    public byte[] getReserve() {
        return reserve;
    }

    /** 
     * 服务器返回的错误码
     * @return 
     */
    public int getResponErrorCode() {
        return responErrorCode;
    }
    
    /**
     * 设置返回的协议号
     * @param act
     */
    public void setAct(short act) {
        this.act = act;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public void setChecksumStartBit(byte checksumStartBit) {
        this.checksumStartBit = checksumStartBit;
    }
    
    /** 
     * 设置返回的加密类型
     * @param encryptionMethod 
     */
    public void setEncryptionMethod(byte encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
    }

    /** 
     * 设置包体长度
     * @param packageBodyLength 
     */
    public void setPackageBodyLength(int packageBodyLength) {
        this.packageBodyLength = packageBodyLength;
    }

    public void setReserve(byte[] reserve) {
        this.reserve = reserve;
    }

    public void setResponErrorCode(int responErrorCode) {
        this.responErrorCode = responErrorCode;
    }
}
