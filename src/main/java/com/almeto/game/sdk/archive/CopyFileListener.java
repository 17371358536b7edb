/*
 * Reports start, progress, success or failure of copying the export source files.
 */
package com.almeto.game.sdk.archive;

/**
 * 复制文件回调
 */
public interface CopyFileListener {

    void copyDataStart();

    void copyProgress(int progress);

    void copyDataSuccessFul();

    void copyDataFailure(String msg);

}
