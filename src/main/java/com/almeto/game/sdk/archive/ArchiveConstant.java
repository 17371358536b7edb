/*
 * Shared names for the archive helpers: Intent extra keys, the Sandbox and External path types,
 * the operation names and the copy buffer size.
 */
package com.almeto.game.sdk.archive;

/**
 * 常量
 */
public class ArchiveConstant {

    public static final String INTENT_KEYS_ARCHIVE_DATE = "archiveDate";
    public static final String INTENT_KEYS_PHONE_MODEL = "phoneModel";
    public static final String INTENT_KEYS_VERSION_CODE = "versionCode";
    public static final String INTENT_KEYS_VERSION_NAME = "versionName";
    public static final String INTENT_KEYS_EXPORT_FILE_PATH = "exportFilePath";
    public static final String INTENT_KEYS_FILE_PATH = "filePathUri";
    public static final String INTENT_KEYS_ARCHIVE_DESCRIPTION = "archiveDescription";
    public static final String INTENT_KEYS_OPERATION_TYPE = "operation_type";
    public static final String INTENT_KEYS_ERROR_MESSAGE = "error_message";
    public static final String INTENT_KEYS_ARCHIVE_TIPS = "archiveTips";

    /**
     * Path types prefix each export entry as "Sandbox:path" or "External:path" and also name the
     * staging subfolders the copies go into.
     */
    public static final String PATH_TYPE_SANDBOX = "Sandbox";
    public static final String PATH_TYPE_EXTERNAL = "External";
    public static final String OPERATION_TYPE_IMPORT = "Import";
    public static final String OPERATION_TYPE_EXPORT = "Export";

    /**
     * Zip entry markers; the import uses the text after them as a path relative to the matching
     * root.
     */
    public static final String PATH_TYPE_ARCHIVE_SANDBOX = "archive/Sandbox/";
    public static final String PATH_TYPE_ARCHIVE_EXTERNAL = "archive/External/";

    /**
     * Byte buffer size for every copy, zip and unzip loop.
     */
    public static final int BUFFER = 2048;
}
