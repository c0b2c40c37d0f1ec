/*
 * Holds one file for an upload request: its bytes, a field name, a file name, a name, and a
 * content type that starts as "text/plain". Every field can be changed through its setter.
 */
package com.pelvobex.gamesdk.util;

/**
 * 上传文件所需要的对象类型的参数
 */
public class UploadFile {
    private String fieldName;
    private String fileName;
    private String name;
    private byte[] data;// 文件数据
    private String contentType = "text/plain"; // 文件内容类型

    public UploadFile(String name, byte[] data, String fileName, String fieldName, String contentType) {
        // The array is stored by reference, so later changes to the caller's array show up here.
        this.data = data;
        this.name = name;
        this.fieldName = fieldName;
        this.fileName = fileName;
        // A null contentType keeps "text/plain", but setContentType stores null as given.
        if (contentType != null)
            this.contentType = contentType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
