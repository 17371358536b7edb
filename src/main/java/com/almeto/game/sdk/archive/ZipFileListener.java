/*
 * Reports start, progress, success or failure while zipping the staged export files.
 */
package com.almeto.game.sdk.archive;

/**
 * 压缩文件回调
 */
public interface ZipFileListener {

    void zipStart();

    void zipProgress(int progress);

    void zipSuccessFul();

    void zipFailure(String msg);

}
