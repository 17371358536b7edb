package com.norlanex.mdt.core.network;

/**
 * 持有 Controller 引用的任务。
 *
 * <p>执行时调用 {@link ReportSender} 单例的 drainQueue()，出错时交给 {@link ErrorReporter}。</p>
 */
final class VerifyTask implements Runnable {
    /**
     * 验证的解密表
     */
    private static char[] cipherTable = {};
    /**
     * 验证的偏移量
     */
    private static int cipherOffset = 24;
    /**
     * 分支计数器（初值为 1）
     */
    private static int orderSeed = 1;
    /**
     * 分支计数器（初值为 0）
     */
    private static int reverseSeed;
    /**
     * 仅被读取、不影响结果的标志
     */
    private static boolean unusedFlag = true;

    /**
     * 为 true 时按倒序查表解密
     */
    private static boolean reverseDecode = true;

    /**
     * Controller 引用 */
    private Controller controller;

    /** 创建已注入指定父 Controller 引用的新 VerifyTask。 */
    VerifyTask(Controller controller) {
        this.controller = controller;
    }

    /** 按字节倒序查表解密字符串 */
    private static String decodeString(int position, int[] codes, String hint, String encoded) {
        try {
            reverseSeed = (orderSeed + 101) % 128;
            byte[] bytes = encoded.getBytes("ISO-8859-1");
            char[] table = cipherTable;
            int offset = cipherOffset;
            if (reverseDecode) {
                int length = bytes.length;
                char[] chars = new char[length];
                for (int i = 0; i < length; i++) {
                    reverseSeed = (orderSeed + 63) % 128;
                    chars[i] = (char) (table[bytes[length - 1 - i] + 127] - offset);
                }
                return new String(chars);
            }
            if (unusedFlag) {}
            throw null;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void run() {
        orderSeed = (reverseSeed + 33) % 128;
        try {
            ReportSender.getInstance().drainQueue();
        } catch (Throwable ignored) {
            decodeString(127, null, null, "").intern();
            ErrorReporter.report();
            return;
        }

        orderSeed = (reverseSeed + 95) % 128;
    }

    /** 不经包装地重新抛出任意异常 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
