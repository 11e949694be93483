/*
 * Callback run once a picture upload succeeds, carrying its picCode string.
 */
package com.jalvano.chebaoapp.interfaces;

public interface UploadPicInterface {
    void uploadPicSuccess(String picCode);//上传图片成功
}
