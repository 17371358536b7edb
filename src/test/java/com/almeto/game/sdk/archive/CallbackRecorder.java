package com.almeto.game.sdk.archive;

import android.content.Context;
import android.content.pm.Signature;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Records the callbacks of both archive helpers, progress left out, as "name" or "name:message".
 */
public class CallbackRecorder {

    public final List<String> events = new ArrayList<>();

    public final Object callback = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{ExportArchiveHelper.Callback.class, ImportArchiveHelper.Callback.class},
            (proxy, method, args) -> {
                if (!method.getName().endsWith("Progress")) {
                    events.add(method.getName() + (args == null ? "" : ":" + args[0]));
                }
                return null;
            });

    public ExportArchiveHelper.Callback forExport() {
        return (ExportArchiveHelper.Callback) callback;
    }

    public ImportArchiveHelper.Callback forImport() {
        return (ImportArchiveHelper.Callback) callback;
    }

    /** An installed app is signed; under Robolectric the device's package manager is given a signature. */
    public static void signPackage(Context context) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("3082030d308201f5a0030201020204512f7e4d300d06092a864886f70d01010b0500")};
    }
}
