/*
 * Reports start, percent progress, success or failure of the Uri copy stage.
 */
package com.almeto.game.sdk.archive;

/**
 * 复制存档接口回调
 */
public interface CopyArchiveListener {

    void copyArchiveStart();

    void copyArchiveProgress(int progress);

    void copyArchiveSuccessFul();

    void copyArchiveFailure(String msg);


}
