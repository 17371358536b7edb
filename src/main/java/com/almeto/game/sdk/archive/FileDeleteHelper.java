package com.almeto.game.sdk.archive;

import java.io.File;

/**
 * 删除文件帮助类
 */
public class FileDeleteHelper {

    /**
     * 删除文件夹及其中的全部内容
     *
     * @param directory 文件夹
     * @return 文件夹是否已不存在
     */
    public static boolean deleteDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        directory.delete();
        return !directory.exists();
    }

}
