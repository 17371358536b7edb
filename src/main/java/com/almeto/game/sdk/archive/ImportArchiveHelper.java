/*
 * Restores an exported archive: it checks the Intent, copies the Uri's content into a temporary
 * .ncs file while undoing the export's byte shift, then unpacks each zip entry back under the
 * app's data or external root. A version code or device model mismatch only warns, while a missing
 * Uri fails. Each stage reports start, progress, and success or failure through one Callback, and
 * stops on its first failure. Existing files and folders named in the archive are deleted before
 * they are rewritten.
 */
package com.almeto.game.sdk.archive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static com.almeto.game.sdk.archive.ArchiveConstant.BUFFER;
import static com.almeto.game.sdk.archive.ArchiveConstant.INTENT_KEYS_FILE_PATH;
import static com.almeto.game.sdk.archive.ArchiveConstant.INTENT_KEYS_PHONE_MODEL;
import static com.almeto.game.sdk.archive.ArchiveConstant.INTENT_KEYS_VERSION_CODE;
import static com.almeto.game.sdk.archive.ArchiveConstant.PATH_TYPE_ARCHIVE_EXTERNAL;
import static com.almeto.game.sdk.archive.ArchiveConstant.PATH_TYPE_ARCHIVE_SANDBOX;

/**
 * 导入存档帮助类
 * 1、解析Intent
 * 2、导入存档文件到自身目录
 * 3、存档解密
 * 4、解压存档
 * 5、移动存档文件到指定位置
 */
public class ImportArchiveHelper {

    /**
     * 导入存档主方法
     *
     * @param context  上下文
     * @param intent   参数
     * @param callback 回调
     */
    public static void importArchive(Context context, Intent intent, Callback callback) {
        //读取数据
        callback.startCheckData();
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            callback.checkDataFail("未知错误");
            return;
        }
        long packageVersion;
        try {
            // Flag 0 requests only basic package info; API 28 and later supply the long version
            // code, and older versions supply the int field.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageVersion = packageInfo.getLongVersionCode();
            } else {
                packageVersion = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            callback.checkDataFail("未知错误");
            return;
        }
        String versionCode = intent.getStringExtra(INTENT_KEYS_VERSION_CODE);
        // The comparison is on the decimal string, so a missing extra (null) also triggers the
        // warning; this check never stops the import.
        if (!String.valueOf(packageVersion).equals(versionCode)) {
            callback.checkDataWarn("您的存档版本和当前游戏版本不一致，覆盖后可能无法使用");
        }
        String phoneModel = intent.getStringExtra(INTENT_KEYS_PHONE_MODEL);
        // A missing phoneModel extra is null, which also fails equals and gives the warning.
        if (!Build.MODEL.equals(phoneModel)) {
            callback.checkDataWarn("您的存档手机和当前手机不一致，覆盖后可能无法使用");
        }
        Uri fileUri = intent.getParcelableExtra(INTENT_KEYS_FILE_PATH);
        if (fileUri == null) {
            callback.checkDataFail("路径信息错误");
            return;
        }
        callback.checkDataSuccessFul();
        //拷贝文件
        callback.copyArchiveStart();
        //获取临时存档文件夹
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            callback.copyArchiveFailure("路径信息错误");
            return;
        }
        // Unlike the export, this reuses one fixed "archives" folder; the millisecond file name
        // keeps repeated imports apart, and a name already taken makes createNewFile return false,
        // which fails the stage.
        File archives = new File(externalFilesDir, "archives");
        if (!archives.exists() && !archives.mkdirs()) {
            callback.copyArchiveFailure("文件夹创建失败");
            return;
        }
        //创建临时存档文件
        File archiveTemp = new File(archives, System.currentTimeMillis() + ".ncs");
        try {
            if (!archiveTemp.createNewFile()) {
                callback.copyArchiveFailure("文件创建失败");
                return;
            }
        } catch (IOException e) {
            callback.copyArchiveFailure("文件创建失败");
            return;
        }
        //拷贝压缩存档到临时目录
        try {
            copyFile(context, fileUri, archiveTemp, callback);
        } catch (IOException e) {
            callback.copyArchiveFailure(e.getMessage());
            return;
        }
        callback.copyArchiveSuccessFul();
        //解压存档
        callback.unzipStart();
        try {
            // Extraction writes straight into the live app directories with no rollback, so a
            // failure part-way leaves some files already replaced.
            unzipFile(context, archiveTemp, callback);
        } catch (IOException e) {
            e.printStackTrace();
            callback.unzipFailure(e.getMessage());
            return;
        }
        //删除压缩文件
        archiveTemp.delete();
        callback.unzipSuccessFul();
    }

    /**
     * 拷贝存档文件
     *
     * @param context             上下文
     * @param uri                 uri
     * @param saveFile            临时文件路径
     * @param copyArchiveListener 拷贝文件监听器
     * @throws IOException 文件读写出错
     */
    private static void copyFile(Context context, Uri uri, File saveFile, CopyArchiveListener copyArchiveListener) throws IOException {
        // Unlike the export side, a null stream here is an error that fails the copy stage.
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        if (inputStream == null) {
            throw new IOException("复制文件失败");
        }
        FileOutputStream outputStream = new FileOutputStream(saveFile);
        byte[] buffer = new byte[BUFFER];
        int count;
        long total = 0;
        int newProgress;
        int oldProgress = 0;
        // available() serves as the 100% mark for the percent progress, computed the same way as
        // on the export side.
        long max = inputStream.available();
        boolean isFirst = true;
        while ((count = inputStream.read(buffer)) != -1) {
            // Adds back the signature bytes that the export subtracted at offsets 3, 12 and 24 of
            // the first chunk; the length thresholds must match ExportArchiveHelper.copyArchive,
            // or the zip header is not restored.
            if (isFirst) {
                isFirst = false;
                //逆向混淆
                if (count > 4) {
                    buffer[3] = adjustByte(context, buffer[3], 3);
                }
                if (count > 13) {
                    buffer[12] = adjustByte(context, buffer[12], 12);
                }
                if (count > 25) {
                    buffer[24] = adjustByte(context, buffer[24], 24);
                }
            }
            outputStream.write(buffer, 0, count);
            total += count;
            newProgress = (int) (total * 100 / max);
            if (newProgress != oldProgress) {
                oldProgress = newProgress;
                copyArchiveListener.copyArchiveProgress(oldProgress);
            }
        }
        outputStream.flush();
        inputStream.close();
        outputStream.close();
    }

    /**
     * 解压存档
     *
     * @param context         上下文
     * @param zipFile         压缩文件
     * @param unzipFileListener 解压进度监听器
     */
    private static void unzipFile(Context context, File zipFile, UnzipFileListener unzipFileListener) throws IOException {
        // Two passes are made: the first sums the uncompressed entry sizes as the progress
        // denominator, and the second extracts.
        ZipFile file = new ZipFile(zipFile);
        Enumeration<? extends ZipEntry> entries = file.entries();
        long size = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry == null) {
                continue;
            }
            size += entry.getSize();
        }
        long total = 0;
        int oldProgress = 0;
        int newProgress;
        File src;
        File dest;
        byte[] buffer = new byte[BUFFER];
        int len;
        entries = file.entries();
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = entries.nextElement();
            if (zipEntry == null) {
                continue;
            }
            String name = zipEntry.getName();
            src = null;
            dest = null;
            // Entry names map by the text after the type marker:
            // "archive/Sandbox/shared_prefs/save.xml" becomes <data dir>/shared_prefs/save.xml,
            // and "archive/External/files/x" becomes files/x under the parent of
            // getExternalFilesDir(null).
            if (name.contains(PATH_TYPE_ARCHIVE_SANDBOX)) {
                //沙盒存档
                src = context.getFilesDir().getParentFile();
                dest = new File(src, name.substring(name.indexOf(PATH_TYPE_ARCHIVE_SANDBOX) + PATH_TYPE_ARCHIVE_SANDBOX.length()));
            } else if (name.contains(PATH_TYPE_ARCHIVE_EXTERNAL)) {
                //外部存档
                File externalFilesDir = context.getExternalFilesDir(null);
                if (externalFilesDir == null) {
                    throw new IOException("文件路径类型错误");
                }
                src = externalFilesDir.getParentFile();
                dest = new File(src, name.substring(name.lastIndexOf(PATH_TYPE_ARCHIVE_EXTERNAL) + PATH_TYPE_ARCHIVE_EXTERNAL.length()));
            } else if (zipEntry.isDirectory()) {
                continue;
            } else {
                throw new IOException("文件路径类型错误");
            }
            if (src == null || dest == null) {
                throw new IOException("文件路径类型错误");
            }
            //拒绝指向存档根目录之外的条目
            String srcPath = src.getCanonicalPath();
            String destPath = dest.getCanonicalPath();
            if (!destPath.equals(srcPath) && !destPath.startsWith(srcPath + File.separator)) {
                throw new IOException("文件路径类型错误");
            }
            if (zipEntry.isDirectory()) {
                // A directory entry that resolves to a root itself, such as "archive/Sandbox/"
                // mapping to the data directory, or to the files directory, is skipped so that a
                // root is never wiped.
                if (dest.getAbsolutePath().equals(context.getFilesDir().getAbsolutePath()) ||
                        dest.getAbsolutePath().equals(context.getFilesDir().getParentFile().getAbsolutePath())) {
                    continue;
                }
                File externalFilesDir = context.getExternalFilesDir(null);
                if (externalFilesDir != null && (dest.getAbsolutePath().equals(externalFilesDir.getAbsolutePath()) ||
                        dest.getAbsolutePath().equals(externalFilesDir.getParentFile().getAbsolutePath()))) {
                    continue;
                }
                // Any other existing directory is deleted with its contents and recreated empty,
                // so local files missing from the archive are removed; this works because the
                // export writes each directory entry before its children.
                if (dest.exists()) {
                    if (!FileDeleteHelper.deleteDirectory(dest)) {
                        throw new IOException("文件路径类型错误");
                    }
                }
                if (!dest.exists() && !dest.mkdirs()) {
                    throw new IOException("存档覆盖失败");
                }
                continue;
            }
            // An existing file is deleted first, and createNewFile must then succeed; otherwise
            // the import aborts with the overwrite error.
            if (dest.exists()) {
                if (!dest.delete()) {
                    throw new IOException("存档覆盖失败");
                }
            } else {
                File parentFile = dest.getParentFile();
                if (parentFile == null) {
                    throw new IOException("存档覆盖失败");
                }
                if (!parentFile.exists() && !parentFile.mkdirs()) {
                    throw new IOException("存档覆盖失败");
                }
            }
            if (!dest.createNewFile()) {
                throw new IOException("存档覆盖失败");
            }
            InputStream inputStream = file.getInputStream(zipEntry);
            FileOutputStream outputStream = new FileOutputStream(dest);
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                total += len;
                // Progress uses the running byte total across all entries, so the percent rises
                // over the whole archive: with size 4096, 2048 bytes written gives 50.
                newProgress = (int) (total * 100 / size);
                if (newProgress != oldProgress) {
                    oldProgress = newProgress;
                    unzipFileListener.unzipProgress(oldProgress);
                }
            }
        }
        file.close();
    }

    /**
     * 重新调整字节
     *
     * @param context 上下文
     * @param src     原字节值
     * @param where   字节所在位置
     * @return 转换后的值
     */
    private static byte adjustByte(Context context, byte src, int where) {
        // Reverses the export shift by adding the certificate byte at the same index with
        // wraparound: -32 plus 48 gives 16.
        return (byte) (src + getSignatureBytes(context)[where]);
    }

    /**
     * 获取签名信息
     *
     * @param context 上下文信息
     * @return 签名信息
     */
    public static byte[] getSignatureBytes(Context context) {
        // Performs the same lookup as the export side: it returns the first signature's encoded
        // bytes, or null on any exception.
        byte[] bytes = null;
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            bytes = signatures[0].toByteArray();
        } catch (Exception ignore) {
        }
        return bytes;
    }

    /**
     * 回调接口
     */
    public interface Callback extends CheckParamsDataListener, CopyArchiveListener, UnzipFileListener {

    }

}
