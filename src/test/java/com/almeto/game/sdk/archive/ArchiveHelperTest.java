package com.almeto.game.sdk.archive;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ArchiveHelperTest {

    private Application context;
    private File dataDir;
    private File externalDir;
    private File archive;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CallbackRecorder.signPackage(context);
        dataDir = context.getFilesDir().getParentFile();
        externalDir = context.getExternalFilesDir(null).getParentFile();
        archive = new File(context.getCacheDir(), "save.ncs");
    }

    @Test
    public void exportThenImportRestoresFilesAndFolders() throws Exception {
        write(new File(dataDir, "files/player.dat"), "level 7");
        write(new File(dataDir, "files/slots/1/slot.dat"), "slot one");
        write(new File(dataDir, "files/slots/2.dat"), "slot two");
        write(new File(externalDir, "files/settings.json"), "{\"music\":false}");
        CallbackRecorder export = new CallbackRecorder();
        ExportArchiveHelper.exportArchive(context, exportIntent("Sandbox:files/player.dat", "Sandbox:files/slots", "External:files/settings.json"), export.forExport());
        assertEquals(Arrays.asList("startCheckData", "checkDataSuccessFul", "copyDataStart", "copyDataSuccessFul",
                "zipStart", "zipSuccessFul", "copyArchiveStart", "copyArchiveSuccessFul"), export.events);
        byte[] signature = ExportArchiveHelper.getSignatureBytes(context);
        assertEquals((byte) (0x04 - signature[3]), Files.readAllBytes(archive.toPath())[3]);

        write(new File(dataDir, "files/player.dat"), "level 1");
        write(new File(dataDir, "files/slots/3.dat"), "slot three");
        FileDeleteHelper.deleteDirectory(new File(dataDir, "files/slots/1"));
        new File(externalDir, "files/settings.json").delete();
        CallbackRecorder restore = new CallbackRecorder();
        ImportArchiveHelper.importArchive(context, importIntent(Build.MODEL), restore.forImport());

        assertEquals(Arrays.asList("startCheckData", "checkDataSuccessFul", "copyArchiveStart", "copyArchiveSuccessFul",
                "unzipStart", "unzipSuccessFul"), restore.events);
        assertEquals("level 7", read(new File(dataDir, "files/player.dat")));
        assertEquals("slot one", read(new File(dataDir, "files/slots/1/slot.dat")));
        assertEquals("slot two", read(new File(dataDir, "files/slots/2.dat")));
        assertFalse(new File(dataDir, "files/slots/3.dat").exists());
        assertEquals("{\"music\":false}", read(new File(externalDir, "files/settings.json")));
    }

    @Test
    public void exportRejectsMissingAndForeignPaths() {
        assertArrayEquals(new Object[]{"checkDataFail:信息错误"}, failures(exportIntent()));
        Intent noPaths = exportIntent();
        noPaths.removeExtra(ArchiveConstant.INTENT_KEYS_EXPORT_FILE_PATH);
        assertArrayEquals(new Object[]{"checkDataFail:信息错误"}, failures(noPaths));
        Intent noUri = exportIntent("Sandbox:files");
        noUri.removeExtra(ArchiveConstant.INTENT_KEYS_FILE_PATH);
        assertArrayEquals(new Object[]{"checkDataFail:路径信息错误"}, failures(noUri));
        assertArrayEquals(new Object[]{"copyDataFailure:文件配置错误"}, failures(exportIntent("Cloud:files/player.dat")));
        assertArrayEquals(new Object[]{"copyDataFailure:文件配置错误"}, failures(exportIntent("Sandbox:../../etc/passwd")));
    }

    @Test
    public void importWarnsOfAnotherVersionAndRejectsForeignEntries() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("archive/Other/files/x.dat"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }
        byte[] bytes = zip.toByteArray();
        byte[] signature = ImportArchiveHelper.getSignatureBytes(context);
        for (int where : new int[]{3, 12, 24}) {
            bytes[where] -= signature[where];
        }
        Files.write(archive.toPath(), bytes);
        Intent intent = importIntent("another phone");
        intent.putExtra(ArchiveConstant.INTENT_KEYS_VERSION_CODE, "-1");
        CallbackRecorder recorder = new CallbackRecorder();
        ImportArchiveHelper.importArchive(context, intent, recorder.forImport());
        assertEquals(Arrays.asList("startCheckData", "checkDataWarn:您的存档版本和当前游戏版本不一致，覆盖后可能无法使用",
                "checkDataWarn:您的存档手机和当前手机不一致，覆盖后可能无法使用", "checkDataSuccessFul",
                "copyArchiveStart", "copyArchiveSuccessFul", "unzipStart", "unzipFailure:文件路径类型错误"), recorder.events);

        intent.removeExtra(ArchiveConstant.INTENT_KEYS_FILE_PATH);
        recorder.events.clear();
        ImportArchiveHelper.importArchive(context, intent, recorder.forImport());
        assertEquals("checkDataFail:路径信息错误", recorder.events.get(recorder.events.size() - 1));
    }

    private Object[] failures(Intent intent) {
        CallbackRecorder recorder = new CallbackRecorder();
        ExportArchiveHelper.exportArchive(context, intent, recorder.forExport());
        return recorder.events.stream().filter(event -> event.contains("Fail")).toArray();
    }

    private Intent exportIntent(String... paths) {
        return new Intent()
                .putExtra(ArchiveConstant.INTENT_KEYS_EXPORT_FILE_PATH, paths)
                .putExtra(ArchiveConstant.INTENT_KEYS_FILE_PATH, Uri.fromFile(archive));
    }

    private Intent importIntent(String phoneModel) throws Exception {
        long versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        return new Intent()
                .putExtra(ArchiveConstant.INTENT_KEYS_VERSION_CODE, String.valueOf(versionCode))
                .putExtra(ArchiveConstant.INTENT_KEYS_PHONE_MODEL, phoneModel)
                .putExtra(ArchiveConstant.INTENT_KEYS_FILE_PATH, Uri.fromFile(archive));
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
