/*
 * Callbacks for checking the Intent extras: start, non-fatal warnings, success and fatal failure.
 */
package com.almeto.game.sdk.archive;

/**
 * 检查参数数据
 */
public interface CheckParamsDataListener {

    void startCheckData();

    void checkDataWarn(String msg);

    void checkDataSuccessFul();

    void checkDataFail(String msg);

}
