/*
 * Exports app files named in an Intent into a zip archive written to a caller-supplied Uri,
 * reporting each stage through one Callback. exportArchive checks the extras, copies each
 * "Sandbox:" or "External:" path into a fresh timestamped staging folder under the external files
 * directory, and zips that folder to archive.ncs beside it. It then streams the zip to the Uri
 * while shifting three early bytes by bytes of the app's signing certificate. The stages run
 * strictly in order, and the first failure calls the matching failure method and stops the export.
 */
package com.almeto.game.sdk.archive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.almeto.game.sdk.archive.ArchiveConstant.BUFFER;
import static com.almeto.game.sdk.archive.ArchiveConstant.INTENT_KEYS_EXPORT_FILE_PATH;
import static com.almeto.game.sdk.archive.ArchiveConstant.INTENT_KEYS_FILE_PATH;
import static com.almeto.game.sdk.archive.ArchiveConstant.PATH_TYPE_EXTERNAL;
import static com.almeto.game.sdk.archive.ArchiveConstant.PATH_TYPE_SANDBOX;

/**
 * 导出存档帮助类
 * 1、解析Intent
 * 2、复制存档文件到自身目录
 * 3、存档加密
 * 4、打包存档
 * 5、导出存档
 */
public class ExportArchiveHelper {

    /**
     * 导出存档
     *
     * @param context  上下文
     * @param intent   Intent数据
     * @param callback 回调
     */
    public static void exportArchive(Context context, Intent intent, Callback callback) {
        //读取数据
        callback.startCheckData();
        // The export list is a String array whose entries take the form type:relative path, such
        // as "Sandbox:shared_prefs", where the type is Sandbox or External.
        String[] exportFilePaths = intent.getStringArrayExtra(INTENT_KEYS_EXPORT_FILE_PATH);
        if (exportFilePaths == null || exportFilePaths.length == 0) {
            callback.checkDataFail("信息错误");
            return;
        }
        // The destination is a Uri parcelable stored under the filePathUri key; it is opened
        // through the ContentResolver only after zipping.
        Uri fileUri = intent.getParcelableExtra(INTENT_KEYS_FILE_PATH);
        if (fileUri == null) {
            callback.checkDataFail("路径信息错误");
            return;
        }
        callback.checkDataSuccessFul();
        //复制文件
        callback.copyDataStart();
        //创建临时目录
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            callback.copyDataFailure("文件创建失败");
            return;
        }
        // A millisecond-stamped folder name keeps each export's staging area apart from earlier
        // ones.
        File archiveExternal = new File(externalFilesDir, System.currentTimeMillis() + "_archives");
        if (!archiveExternal.exists() && !archiveExternal.mkdirs()) {
            callback.copyDataFailure("文件创建失败");
            return;
        }
        // Copied files go under a child folder named "archive", so every zip entry starts with
        // "archive/", which the import side matches as "archive/Sandbox/" or "archive/External/".
        File archiveDesFile = new File(archiveExternal, "archive");
        if (!archiveDesFile.exists() && !archiveDesFile.mkdirs()) {
            callback.copyDataFailure("文件创建失败");
            return;
        }
        try {
            exportFile(context, archiveDesFile, exportFilePaths, callback);
        } catch (IOException e) {
            callback.copyDataFailure(e.getMessage());
            return;
        }
        //压缩保存文件
        callback.copyDataSuccessFul();
        callback.zipStart();
        // The zip is written beside the folder being zipped, not inside it, so it never appears
        // among its own entries.
        File archiveDesZipFile = new File(archiveExternal, "archive.ncs");
        try {
            zipFile(context, archiveDesFile, archiveDesZipFile, callback);
        } catch (IOException e) {
            callback.zipFailure("文件压缩失败");
            return;
        }
        callback.zipSuccessFul();
        //拷贝文件到指定目录
        callback.copyArchiveStart();
        try {
            copyArchive(context, fileUri, archiveDesZipFile, callback);
        } catch (IOException e) {
            callback.copyArchiveFailure("导出存档失败");
            return;
        }
        //删除临时文件
        FileDeleteHelper.deleteDirectory(archiveExternal);
        archiveDesZipFile.delete();
        callback.copyArchiveSuccessFul();
    }

    /**
     * 导出文件
     *
     * @param context      上下文
     * @param destArchive  结果地址
     * @param filePathList 文件路径集合
     * @param listener     状态回调
     * @throws IOException 文件读取错误
     */
    private static void exportFile(Context context, File destArchive, String[] filePathList, CopyFileListener listener) throws IOException {
        // Paths are handled in array order; the first one that throws stops the rest, and the
        // caller reports copyDataFailure with its message.
        for (String filePath : filePathList) {
            exportFile(context, destArchive, filePath, listener);
        }
    }

    /**
     * 导出文件
     *
     * @param context     上下文
     * @param destArchive 结果地址
     * @param filePath    文件路径
     * @param listener    状态回调
     * @throws IOException 文件读取错误
     */
    private static void exportFile(Context context, File destArchive, String filePath, CopyFileListener listener) throws IOException {
        if (TextUtils.isEmpty(filePath)) {
            throw new IOException("文件配置错误");
        }
        // For example, "Sandbox:shared_prefs/save.xml" gives src <data dir>/shared_prefs/save.xml
        // and dest <staging>/archive/Sandbox/shared_prefs/save.xml. The split is on every colon,
        // so only the text between the first and second colon is used as the path.
        String[] pathTypes = filePath.split(":");
        File base;
        File src;
        File dest;
        if (PATH_TYPE_SANDBOX.equals(pathTypes[0])) {
            // The Sandbox root is one level above getFilesDir(), which is the app's private data
            // directory.
            File sandbox = context.getFilesDir().getParentFile();
            base = sandbox;
            src = new File(sandbox, pathTypes[1]);
            dest = new File(destArchive, PATH_TYPE_SANDBOX);
            dest = new File(dest, pathTypes[1]);
        } else if (PATH_TYPE_EXTERNAL.equals(pathTypes[0])) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                throw new IOException("获取文件失败");
            }
            // The External root is likewise one level above getExternalFilesDir(null).
            File external = externalFilesDir.getParentFile();
            base = external;
            src = new File(external, pathTypes[1]);
            dest = new File(destArchive, PATH_TYPE_EXTERNAL);
            dest = new File(dest, pathTypes[1]);
        } else {
            throw new IOException("文件配置错误");
        }
        //拒绝指向存档根目录之外的路径
        if (!isInside(base, src) || !isInside(destArchive, dest)) {
            throw new IOException("文件配置错误");
        }
        // A directory is copied recursively, and a file is copied to the mirrored path; a missing
        // source is not a directory, so it falls to copyFile, which skips it silently.
        if (src.isDirectory()) {
            copyDirectory(src, dest);
        } else {
            copyFile(src, dest);
        }
    }

    /**
     * 判断文件是否位于根目录之内
     *
     * @param base 根目录
     * @param file 文件
     * @return 是否位于根目录之内
     * @throws IOException 文件读取错误
     */
    private static boolean isInside(File base, File file) throws IOException {
        // Canonicalising throws IOException on an unresolvable path, which propagates and fails
        // the whole export.
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator suffix stops prefix matches on sibling names: base /a/b accepts /a/b and
        // /a/b/c but rejects /a/bc.
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    /**
     * 复制文件
     *
     * @param src  源文件
     * @param dest 目标文件
     * @throws IOException 文件读取错误
     */
    private static void copyFile(File src, File dest) throws IOException {
        // A missing source, or a parent folder that cannot be created, returns without error, so
        // the export goes on without that file.
        if (!src.exists()) {
            return;
        }
        File destParentFile = dest.getParentFile();
        if (destParentFile == null) {
            return;
        }
        if (!destParentFile.exists() && !destParentFile.mkdirs()) {
            return;
        }
        FileInputStream input = new FileInputStream(src);
        // The output opens in overwrite mode, replacing any earlier copy at dest.
        FileOutputStream output = new FileOutputStream(dest);
        byte[] buffer = new byte[BUFFER];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        output.flush();
        input.close();
        output.close();
    }

    /**
     * 复制文件夹
     *
     * @param src  源文件
     * @param dest 目标文件
     * @throws IOException 文件读取错误
     */
    private static void copyDirectory(File src, File dest) throws IOException {
        // listFiles returns null for unreadable paths; both that case and an empty folder copy
        // nothing, so empty folders are not recreated in the staging copy.
        File[] files = src.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                copyDirectory(file, new File(dest, file.getName()));
            } else {
                copyFile(file, new File(dest, file.getName()));
            }
        }
    }

    /**
     * 压缩文件
     *
     * @param context     上下文
     * @param source      源文件
     * @param desc        目标文件
     * @param zipProgress 压缩进度回调
     * @throws IOException 文件读取写入错误
     */
    private static void zipFile(Context context, File source, File desc, CopyFileListener zipProgress) throws IOException {
        // finish writes the zip's central directory before close; entries are added depth-first
        // from an empty parent, so top-level names carry no prefix.
        ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(desc));
        if (source.isDirectory()) {
            zipDirectory(outputStream, "", source);
        } else {
            zipFile(outputStream, "", source);
        }
        outputStream.finish();
        outputStream.close();
    }

    /**
     * 压缩文件
     *
     * @param outputStream 输出流
     * @param parent       父路径
     * @param file         文件
     * @throws IOException 文件读取写入错误
     */
    private static void zipFile(ZipOutputStream outputStream, String parent, File file) throws IOException {
        String filePath;
        // Entry names join the parent and the file name with File.separator; parent
        // "archive/Sandbox" and file save.xml give "archive/Sandbox/save.xml".
        if (TextUtils.isEmpty(parent)) {
            filePath = file.getName();
        } else {
            filePath = parent + File.separator + file.getName();
        }
        ZipEntry entry = new ZipEntry(filePath);
        outputStream.putNextEntry(entry);
        FileInputStream inputStream = new FileInputStream(file);
        int len;
        byte[] buffer = new byte[BUFFER];
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.closeEntry();
    }

    /**
     * 压缩文件夹
     *
     * @param outputStream 输出流
     * @param parent       父路径
     * @param file         文件
     * @throws IOException 文件读取写入错误
     */
    private static void zipDirectory(ZipOutputStream outputStream, String parent, File file) throws IOException {
        String filePath;
        if (TextUtils.isEmpty(parent)) {
            filePath = file.getName();
        } else {
            filePath = parent + File.separator + file.getName();
        }
        // A trailing separator marks a directory entry; it is written before the folder's
        // children, which the import relies on because it clears and recreates a folder when that
        // folder's entry arrives.
        ZipEntry entry = new ZipEntry(filePath + File.separator);
        outputStream.putNextEntry(entry);
        outputStream.closeEntry();
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File cacheFile : files) {
            if (cacheFile.isDirectory()) {
                zipDirectory(outputStream, filePath, cacheFile);
            } else {
                zipFile(outputStream, filePath, cacheFile);
            }
        }
    }

    /**
     * 拷贝存档
     *
     * @param context   上下文
     * @param uri       目标地址
     * @param zipFile   压缩存档文件
     * @param copyArchiveListener 拷贝进度回调
     * @throws IOException 文件读取写入错误
     */
    private static void copyArchive(Context context, Uri uri, File zipFile, CopyArchiveListener copyArchiveListener) throws IOException {
        // Writing goes through the ContentResolver so the Uri may point at any document provider;
        // a null stream returns without writing anything.
        OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
        if (outputStream == null) {
            return;
        }
        FileInputStream inputStream = new FileInputStream(zipFile);
        byte[] buffer = new byte[BUFFER];
        int count;
        long total = 0;
        int newProgress;
        int oldProgress = 0;
        // available() on a FileInputStream gives the remaining byte count, which serves as the
        // 100% mark for progress.
        long max = inputStream.available();
        boolean isFirst = true;
        while ((count = inputStream.read(buffer)) != -1) {
            // Only the first read chunk is changed, at offsets 3, 12 and 24, each only when the
            // chunk is long enough. ImportArchiveHelper applies the inverse at the same offsets
            // with the same length checks, so the two must change together.
            if (isFirst) {
                isFirst = false;
                //混淆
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
            // Progress is an integer percent: with max 10000, the first 2048-byte chunk gives 20,
            // and a callback fires only when the percent changes.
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
     * 调整字节信息
     *
     * @param context 上下文
     * @param src     源字节
     * @param where   位置
     * @return 目标字节
     */
    private static byte adjustByte(Context context, byte src, int where) {
        // Subtracts the signing certificate byte at the same index, with byte wraparound: 16 minus
        // 48 gives -32, and the import adds 48 back to get 16. The archive therefore restores
        // correctly only in an app signed with the same certificate.
        return (byte) (src - getSignatureBytes(context)[where]);
    }

    /**
     * 获取签名信息
     *
     * @param context 上下文
     * @return 签名信息
     */
    public static byte[] getSignatureBytes(Context context) {
        // Returns the encoded bytes of the first signature that PackageManager reports, or null if
        // the lookup throws for any reason.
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
    public interface Callback extends CheckParamsDataListener, CopyFileListener, ZipFileListener, CopyArchiveListener {

    }

}
