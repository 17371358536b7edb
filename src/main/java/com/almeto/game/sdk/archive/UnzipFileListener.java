/*
 * Reports start, percent progress, success or failure while extracting an imported archive.
 */
package com.almeto.game.sdk.archive;

/**
 * 解压文件接口回调
 */
public interface UnzipFileListener {

    void unzipStart();

    void unzipProgress(int progress);

    void unzipSuccessFul();

    void unzipFailure(String msg);

}
