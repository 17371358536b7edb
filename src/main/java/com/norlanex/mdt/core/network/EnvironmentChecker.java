/*
 * Decides whether the running device or app looks tampered with, by running a fixed series of
 * probes from isDeviceCompromised and returning true when any of them reports. The probes cover a
 * system property lookup, network state, the debuggable flag, shell command output, this process's
 * own file listing, lists of file paths, an installed package, an exception's stack trace and a
 * reflectively read field. Several probes also set a slot of DeviceFlags.byteBuffer (0, 1 or 2) to
 * record what kind of finding was made. Every lookup string comes either from a static byte array
 * turned into a String or from decodeString over xorKeyTable. Two static counters are read and
 * rewritten modulo 128 by nearly every method, and their parity picks between branches, so results
 * depend on the order of earlier calls.
 */
package com.norlanex.mdt.core.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EnvironmentChecker {

    // Rolling counters; the parity of their values selects some of the branches below.
    private static int scrambleIndexA;
    private static int scrambleIndexB;

    /**
     * Source characters for decodeString; the offset and length each caller passes must fall
     * inside this array.
     */
    private static char[] xorKeyTable;
    /**
     * Mixed into every decoded character as index times this value; only the low 16 bits survive
     * the cast to char.
     */
    private static long xorMultiplier;
    /**
     * Path prefixes shared by the suFound loop and hasRootFiles, each joined to a different suffix
     * (encodedPathA or encodedPathB) before being checked with fileExists.
     */
    private static byte[][] stringTable;

    /**
     * Raw bytes turned into Strings with new String(byte[]), which uses the platform default
     * charset, at each point of use.
     */
    private static byte[] encodedPathA, encodedPathB, encodedPathC, encodedPathD, encodedPathE,
            encodedPathF, encodedPathG, encodedFieldName, encodedPathH, encodedCommandA,
            encodedPathI, encodedPathJ, encodedPathK, encodedPathL;

    /**
     * Property names and the expected value used by hasSystemPropertyTamper.
     */
    private static byte[] encodedPropA, encodedPropB, encodedPropC;

    static {
        // The last assignment in this block wins, so the first call to isDeviceCompromised starts
        // with scrambleIndexB at 11.
        scrambleIndexB = 1;
        xorKeyTable = new char[]{};
        xorMultiplier = -464487753060565603L;
        stringTable = new byte[][]{};
        encodedPathA = new byte[]{115, 117};
        encodedPathB = new byte[]{};
        encodedPathC = new byte[]{};
        encodedPathD = new byte[]{};
        encodedPathJ = new byte[]{};
        encodedPathG = new byte[]{};
        encodedPathF = new byte[]{};
        encodedFieldName = new byte[]{};
        encodedPathE = new byte[]{};
        encodedCommandA = new byte[]{};
        encodedPathL = new byte[]{};
        encodedPathH = new byte[]{};
        encodedPathK = new byte[]{};
        encodedPathI = new byte[]{};
        encodedPropA = new byte[]{};
        encodedPropB = new byte[]{};
        encodedPropC = new byte[]{};
        scrambleIndexB = 11;
    }

    /**
     * Returns false for a null context without running any probe. Otherwise runs each probe in
     * turn, then schedules a ContextRunnable and returns the accumulated flag. The flag is
     * assigned rather than OR-ed, so a branch that stores false clears findings from earlier
     * probes. Any exception that reaches the outer catch, including the NullPointerException some
     * probes throw on one counter parity, makes the result true.
     */
    public static boolean isDeviceCompromised(final Context context) {
        int initialCounter = scrambleIndexB;
        // Worked example for the first call: scrambleIndexB is 11, so scrambleIndexA becomes (11 +
        // 109) % 128 = 120, which is even, and isCompromised starts as false.
        scrambleIndexA = (initialCounter + 0x6d) % 128;

        if (context == null) {
            // On the first call this gives 24, and scrambleIndexB becomes (24 + 83) % 128 = 107
            // before returning.
            scrambleIndexA = (initialCounter + 0xd) % 128;
            scrambleIndexB = (scrambleIndexA + 0x53) % 128;
            return false;
        }

        // The starting value depends only on counter parity, so without any finding the result can
        // still be true on an odd counter.
        boolean isCompromised = scrambleIndexA % 2 != 0;

        try {
            if (hasSystemPropertyTamper()) {
                scrambleIndexA = (scrambleIndexB + 0x4d) % 128;
                (scrambleIndexA % 2 != 0 ? decodeString('\udf91', 0, 26) : decodeString('\udf91', 0, 9)).intern();
                Logger2.info();
                isCompromised = true;
            }

            if (isVpnActive(context)) {
                scrambleIndexB = (scrambleIndexA + 0x51) % 128;
                decodeString('\0', 9, 3).intern();
                Logger2.info();
                scrambleIndexA = (scrambleIndexB + 0x2f) % 128;
                isCompromised = true;
            }

            if (isDebuggable(context)) {
                scrambleIndexA = (scrambleIndexB + 0x45) % 128;
                (scrambleIndexA % 2 != 0 ? decodeString('\0', 57, 101) : decodeString('\0', 12, 10)).intern();
                Logger2.info();
                isCompromised = true;
            }

            if (isRootShellReachable()) {
                scrambleIndexB = (scrambleIndexA + 51) % 128;
                (scrambleIndexB % 2 == 0 ? decodeString('\u26b9', 5, 9) : decodeString('\u26b9', 22, 12)).intern();
                Logger2.info();
                isCompromised = true;
            }

            if (isInjectedIntoProcess()) {
                scrambleIndexA = (scrambleIndexB + 0x51) % 128;
                decodeString('\u3be3', 34, 11).intern();
                Logger2.info();
                scrambleIndexB = (scrambleIndexA + 0x2d) % 128;
                isCompromised = true;
            }

            // Looks for the first path prefix that, joined with encodedPathA, exists on disk; the
            // loop stops at the first hit.
            byte[][] paths = stringTable;
            scrambleIndexA = (scrambleIndexB + 3) % 128;
            boolean suFound = false;
            for (byte[] set : paths) {
                if (fileExists(new String(set) + new String(encodedPathA))) {
                    scrambleIndexA = (scrambleIndexB + 0x3f) % 128;
                    scrambleIndexB = (scrambleIndexA + 0x6f) % 128;
                    suFound = true;
                    break;
                }
                scrambleIndexB = (scrambleIndexA + 0x11) % 128;
            }
            if (suFound) {
                scrambleIndexA = (scrambleIndexB + 0x59) % 128;
                decodeString('\0', 45, 6).intern();
                Logger2.info();
                scrambleIndexA = (scrambleIndexB + 0x3d) % 128;
                isCompromised = true;
            }

            // Which of the two branches runs depends on the parity of the counter computed just
            // before, not on the probe itself.
            if (hasRootFiles()) {
                scrambleIndexA = (scrambleIndexB + 0x43) % 128;
                if (scrambleIndexA % 2 == 0) {
                    decodeString('\0', 51, 7).intern();
                    Logger2.info();
                    isCompromised = true;
                } else {
                    decodeString('\0', 99, 94).intern();
                    Logger2.info();
                    isCompromised = false;
                }
                scrambleIndexB = (scrambleIndexA + 13) % 128;
            }

            // Any non-empty output from the command counts as a finding; runCommand returns an
            // empty string when the command fails.
            if (!TextUtils.isEmpty(runCommand(new String(encodedPathC)))) {
                scrambleIndexA = (scrambleIndexB + 99) % 128;
                decodeString('\u9a41', 58, 8).intern();
                Logger2.info();
                scrambleIndexB = (scrambleIndexA + 0x57) % 128;
                isCompromised = true;
            }

            // As with the previous command, but the counter parity here can store either true or
            // false.
            if (!TextUtils.isEmpty(runCommand(new String(encodedPathD)))) {
                scrambleIndexB = (scrambleIndexA + 9) % 128;
                if (scrambleIndexB % 2 == 0) {
                    decodeString('\ue2cd', 69, 56).intern();
                    Logger2.info();
                    isCompromised = false;
                } else {
                    decodeString('\ue2cd', 66, 13).intern();
                    Logger2.info();
                    isCompromised = true;
                }
                scrambleIndexB = (scrambleIndexA + 0x51) % 128;
            }

            if (isPackageInstalled(context, new String(encodedPathE))) {
                scrambleIndexA = (scrambleIndexB + 3) % 128;
                if (scrambleIndexA % 2 == 0) {
                    decodeString('\0', 79, 9).intern();
                    Logger2.info();
                    isCompromised = true;
                } else {
                    decodeString('\0', 2, 0).intern();
                    Logger2.info();
                    isCompromised = false;
                }
                scrambleIndexA = (scrambleIndexB + 0x45) % 128;
            }

            if (isStackTraceSuspicious()) {
                scrambleIndexA = (scrambleIndexB + 0x6f) % 128;
                if (scrambleIndexA % 2 == 0) {
                    decodeString('\u31ca', 88, 9).intern();
                    Logger2.info();
                    isCompromised = true;
                } else {
                    decodeString('\u31ca', 91, 21).intern();
                    Logger2.info();
                    isCompromised = false;
                }
                scrambleIndexA = (scrambleIndexB + 5) % 128;
            }

            if (hasHookedField()) {
                scrambleIndexB = (scrambleIndexA + 0x3f) % 128;
                (scrambleIndexB % 2 == 0 ? decodeString('\0', 37, 63) : decodeString('\0', 97, 11)).intern();
                Logger2.info();
                scrambleIndexA = (scrambleIndexB + 0x11) % 128;
                isCompromised = true;
            }

            // Runs after every probe has finished without an exception. The delay is nextInt(50) +
            // 10, so it falls between 10 and 59 seconds.
            TaskScheduler.schedule(new ContextRunnable(context), new Random().nextInt(50) + 10, TimeUnit.SECONDS);
            scrambleIndexB = (scrambleIndexA + 0x27) % 128;
        } catch (Exception e) {
            // Reached for any exception thrown by the probes or the scheduling call above, and it
            // reports the device as compromised.
            decodeString('\0', 108, 11).intern();
            Logger2.error();
            isCompromised = true;
        }
        scrambleIndexB = (scrambleIndexA + 0x51) % 128;
        return isCompromised;
    }

    /**
     * Throws a parse error on purpose and inspects the resulting exception. If the cause chain
     * contains an UnknownHostException, the text searched is empty. Otherwise it is the full
     * printed stack trace of the original exception. A match against either marker sets
     * byteBuffer[2].
     */
    private static boolean isStackTraceSuspicious() {
        scrambleIndexB = (scrambleIndexA + 0x6d) % 128;
        boolean suspicious = false;
        try {
            // Always fails; the resulting stack trace is inspected below
            Integer.valueOf(Arrays.toString(new byte[]{}));
        } catch (Exception e) {
            // Walks the cause chain from the caught exception until it reaches null or an
            // UnknownHostException.
            Throwable ex = e;
            while (true) {
                String stackTrace;
                if (ex == null) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    // The printed trace includes every frame and every cause of e, so a marker can
                    // match anywhere in that text.
                    e.printStackTrace(pw);
                    pw.flush();
                    stackTrace = sw.toString();
                    scrambleIndexB = (scrambleIndexA + 0x29) % 128;
                } else {
                    scrambleIndexB = (scrambleIndexA + 0x13) % 128;
                    if (scrambleIndexB % 2 == 0) {
                        // This throw is outside the try, so it leaves the method and reaches the
                        // handler in isDeviceCompromised.
                        throw new NullPointerException();
                    }
                    if (!(ex instanceof UnknownHostException)) {
                        ex = ex.getCause();
                        scrambleIndexB = (scrambleIndexA + 0x2b) % 128;
                        continue;
                    }
                    scrambleIndexB = (scrambleIndexA + 0x5d) % 128;
                    stackTrace = "";
                }

                // Lowercased first, so the markers match regardless of case only if they are
                // themselves lowercase.
                String lowerText = stackTrace.toLowerCase();
                if (lowerText.contains(new String(encodedPathG)) || lowerText.contains(new String(encodedPathJ))) {
                    DeviceFlags.byteBuffer[2] = 1;
                    scrambleIndexB = (scrambleIndexA + 0xf) % 128;
                    suspicious = true;
                }
                break;
            }
        }
        scrambleIndexA = (scrambleIndexB + 0x75) % 128;
        return suspicious;
    }

    /**
     * Scans every installed package for an exact, case-sensitive packageName match. A failure of
     * the package query is logged and reported as false, not as a finding.
     */
    private static boolean isPackageInstalled(final Context context, final String name) {
        scrambleIndexA = (scrambleIndexB + 0x69) % 128;
        try {
            Iterator<PackageInfo> iterator = context.getPackageManager().getInstalledPackages(0).iterator();
            scrambleIndexA = (scrambleIndexB + 9) % 128;
            while (iterator.hasNext()) {
                scrambleIndexA = (scrambleIndexB + 91) % 128;
                if (iterator.next().packageName.equals(name)) {
                    try {
                        // If storing the flag throws, the match is still reported as true through
                        // the inner catch.
                        DeviceFlags.byteBuffer[2] = 1;
                    } catch (Exception e) {
                        decodeString('\u8195', 119, 19).intern();
                        Logger2.error();
                        scrambleIndexA = (scrambleIndexB + 69) % 128;
                        return true;
                    }
                    scrambleIndexA = (scrambleIndexB + 0x7b) % 128;
                    scrambleIndexA = (scrambleIndexB + 69) % 128;
                    return true;
                }
                scrambleIndexB = (scrambleIndexA + 67) % 128;
            }
            scrambleIndexA = (scrambleIndexB + 0x5f) % 128;
            scrambleIndexA = (scrambleIndexB + 69) % 128;
            return false;
        } catch (Exception e) {
            decodeString('\u8195', 119, 19).intern();
            Logger2.error();
            scrambleIndexA = (scrambleIndexB + 69) % 128;
            return false;
        }
    }

    /**
     * Builds len characters, where character i is xorKeyTable[offset + i] XOR (i * xorMultiplier)
     * XOR key, truncated to 16 bits. The counter sum decides the start index: when scrambleIndexA
     * + 119 is even, index 0 is skipped and resultChars[0] stays '\0'. Example: scrambleIndexA of
     * 1 gives 120, which is even, so decoding starts at 1.
     */
    private static String decodeString(char key, int offset, int len) {
        int counter = scrambleIndexA + 119;
        scrambleIndexB = counter % 128;
        char[] resultChars = new char[len];
        int index = counter % 2 == 0 ? 1 : 0;
        for (; index < len; index++) {
            resultChars[index] = (char) (int) (xorKeyTable[offset + index] ^ index * xorMultiplier ^ key);
        }
        String result = new String(resultChars);
        scrambleIndexA = (scrambleIndexB + 31) % 128;
        return result;
    }

    /**
     * Runs a command and treats output that parses to exactly 1 as a finding. Empty or non-numeric
     * output makes parseInt throw, which is logged and returns false.
     */
    private static boolean isRootShellReachable() {
        boolean reachable = false;
        int value;
        try {
            // runCommand joins lines without separators, so output of "1" followed by a newline
            // becomes "1"; two lines "1" and "0" would become "10", which does not count.
            value = Integer.parseInt(runCommand(new String(encodedCommandA)));
        } catch (Exception e) {
            decodeString('\u8195', 119, 19).intern();
            Logger2.error();
            scrambleIndexA = (scrambleIndexB + 0x7d) % 128;
            return false;
        }
        if (value == 1) {
            scrambleIndexB = (scrambleIndexA + 0x79) % 128;
            scrambleIndexB = (scrambleIndexA + 0x53) % 128;
            reachable = true;
        }
        scrambleIndexA = (scrambleIndexB + 0x4b) % 128;
        scrambleIndexA = (scrambleIndexB + 0x7d) % 128;
        return reachable;
    }

    /**
     * Reads a text file belonging to this process, line by line, and keeps only the first line
     * whose lowercase form contains the marker. On that line, the first match of a decoded pattern
     * is parsed as an integer, and a non-zero value marks injection. Any exception, including a
     * parse failure, is logged and leaves the result false.
     */
    private static boolean isInjectedIntoProcess() {
        boolean injected = false;
        FileInputStream maps_fis = null;
        InputStreamReader maps_isr = null;
        BufferedReader maps_br = null;
        try {
            // replaceAll substitutes every "0" in the decoded path with the current process id;
            // for example "a0b" with pid 4021 becomes "a4021b".
            final File maps = new File(new String(encodedPathL).replaceAll("0", String.valueOf(android.os.Process.myPid())));
            maps_fis = new FileInputStream(maps);
            maps_isr = new InputStreamReader(maps_fis);
            maps_br = new BufferedReader(maps_isr);

            // First line of the file that contains the marker
            String matchedLine = "";
            String marker = new String(encodedPathH);
            scrambleIndexB = (scrambleIndexA + 0x63) % 128;
            String line;
            while ((line = maps_br.readLine()) != null) {
                scrambleIndexB = (scrambleIndexA + 0x67) % 128;
                if (scrambleIndexB % 2 == 0) {
                    line.toLowerCase().contains(marker);
                    // Caught by the outer catch below, so on this parity the method logs and
                    // returns false.
                    throw new NullPointerException();
                }
                if (line.toLowerCase().contains(marker)) {
                    scrambleIndexA = (scrambleIndexB + 57) % 128;
                    scrambleIndexA = (scrambleIndexB + 0x3b) % 128;
                    matchedLine = line;
                    break;
                }
            }

            if (!TextUtils.isEmpty(matchedLine)) {
                scrambleIndexA = (scrambleIndexB + 0x53) % 128;
                final Matcher vending_matcher = Pattern.compile(decodeString('\ub1f5', 138, 3).intern()).matcher(matchedLine);
                if (vending_matcher.find()) {
                    scrambleIndexB = (scrambleIndexA + 9) % 128;
                    // group(0) is the whole match; a match that is not a valid integer throws and
                    // ends in the catch.
                    if (Integer.parseInt(vending_matcher.group(0)) != 0) {
                        scrambleIndexB = (scrambleIndexA + 0x53) % 128;
                        scrambleIndexA = (scrambleIndexB + 0x47) % 128;
                        injected = true;
                    }
                }
            }
            scrambleIndexB = (scrambleIndexA + 0x55) % 128;
        } catch (Exception e) {
            decodeString('\u8195', 119, 19).intern();
            Logger2.error();
        } finally {
            // All three are closed on every path, including when the file cannot be opened and
            // some of them are still null.
            IoUtils.closeQuietly(maps_br);
            IoUtils.closeQuietly(maps_fis);
            IoUtils.closeQuietly(maps_isr);
        }
        scrambleIndexA = (scrambleIndexB + 65) % 128;
        return injected;
    }

    /**
     * Uses one of two detection paths chosen by counter parity or SDK level. One path checks each
     * network's transport type 4 and capability bits through ConnectivityManager. The other checks
     * the names of interfaces that are up. Either finding sets byteBuffer[1]. Returns false for a
     * null context.
     */
    private static boolean isVpnActive(Context ctx) {
        int initialCounter = scrambleIndexA;
        scrambleIndexB = (initialCounter + 0x3b) % 128;
        if (ctx != null) {
            scrambleIndexB = (initialCounter + 7) % 128;
            boolean oddCounter = scrambleIndexB % 2 != 0;
            boolean vpnFound = false;
            try {
                // When this is false, the fallback below enumerates network interfaces instead of
                // querying ConnectivityManager.
                if (oddCounter || Build.VERSION.SDK_INT >= 89) {
                    ConnectivityManager conn_man = (ConnectivityManager) ctx.getSystemService(decodeString('\0', 141, 12).intern());
                    if (conn_man != null) {
                        scrambleIndexA = (scrambleIndexB + 91) % 128;
                        Network[] networks = conn_man.getAllNetworks();
                        scrambleIndexB = (scrambleIndexA + 0x69) % 128;
                        for (int index = 0; index < networks.length; index++) {
                            scrambleIndexA = (scrambleIndexB + 0x53) % 128;
                            final NetworkCapabilities caps = conn_man.getNetworkCapabilities(networks[index]);
                            // getNetworkCapabilities can return null for a network that has gone
                            // away; the resulting exception falls to the Throwable catch and the
                            // method returns false.
                            if (caps.hasTransport(4)) {
                                scrambleIndexA = (scrambleIndexB + 0x35) % 128;
                                // The capability bit tested depends on counter parity; a network
                                // is reported only when that bit is absent.
                                boolean hasCapability = scrambleIndexA % 2 == 0
                                        ? caps.hasCapability(15)
                                        : caps.hasCapability(73);
                                if (!hasCapability) {
                                    scrambleIndexA = (scrambleIndexB + 0x59) % 128;
                                    DeviceFlags.byteBuffer[1] = 1;
                                    vpnFound = true;
                                    break;
                                }
                            }
                            scrambleIndexB = (scrambleIndexA + 0x67) % 128;
                        }
                    }
                    if (!vpnFound) {
                        scrambleIndexB = (scrambleIndexA + 0x51) % 128;
                        return false;
                    }
                } else {
                    List<String> networkList = new ArrayList<>();
                    // Only interfaces reported as up are collected; the match below is an exact
                    // name comparison.
                    Iterator<NetworkInterface> iterator = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
                    scrambleIndexA = (scrambleIndexB + 0x55) % 128;
                    while (iterator.hasNext()) {
                        scrambleIndexB = (scrambleIndexA + 0x37) % 128;
                        NetworkInterface networkInterface = iterator.next();
                        if (networkInterface.isUp()) {
                            networkList.add(networkInterface.getName());
                            scrambleIndexA = (scrambleIndexB + 0x5b) % 128;
                        }
                        scrambleIndexB = (scrambleIndexA + 0x2b) % 128;
                    }
                    if (networkList.contains(decodeString('\uac44', 179, 4).intern())) {
                        scrambleIndexB = (scrambleIndexA + 11) % 128;
                        DeviceFlags.byteBuffer[1] = 1;
                        scrambleIndexA = (scrambleIndexB + 0x33) % 128;
                        return true;
                    }
                    scrambleIndexB = (scrambleIndexA + 0x3f) % 128;
                }
            } catch (Throwable ignored) {
                decodeString('\0', 153, 26).intern();
                Logger2.error();
            }
            if (vpnFound) {
                scrambleIndexB = (scrambleIndexA + 0x13) % 128;
                if (scrambleIndexB % 2 != 0) {
                    return true;
                }
                // Outside the try, so on this parity a found VPN propagates as an exception to
                // isDeviceCompromised, which then returns true.
                throw new NullPointerException();
            }
        }
        scrambleIndexB = (scrambleIndexA + 0x4d) % 128;
        return false;
    }

    /**
     * Checks each prefix in stringTable joined with encodedPathB and stops at the first one that
     * exists. When scrambleIndexA + 55 is even the loop starts at index 1, so the first prefix is
     * skipped. For example, scrambleIndexA of 9 gives 64 and the check starts at the second entry.
     */
    private static boolean hasRootFiles() {
        int counter = scrambleIndexA + 55;
        scrambleIndexB = counter % 128;
        boolean found = false;
        byte[][] pathList = stringTable;
        int pathCount = pathList.length;
        int currentIndex = counter % 2 == 0 ? 1 : 0;
        scrambleIndexA = (scrambleIndexB + 0x5f) % 128;

        while (currentIndex < pathCount) {
            String fullPath = new String(pathList[currentIndex]).concat(new String(encodedPathB));
            if (!fileExists(fullPath)) {
                currentIndex++;
                scrambleIndexA = (scrambleIndexB + 0x69) % 128;
                continue;
            }
            int current = scrambleIndexB;
            scrambleIndexA = (current + 45) % 128;
            scrambleIndexA = (current + 35) % 128;
            found = true;
            break;
        }

        scrambleIndexB = (scrambleIndexA + 67) % 128;
        return found;
    }

    /**
     * Runs the command without a shell and returns its standard output with lines joined and no
     * separators. If exec or reading fails, the error is logged and whatever was read so far is
     * returned, possibly an empty string. Standard error is not read.
     */
    private static String runCommand(String cmd) {
        final StringBuilder result = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            scrambleIndexA = (scrambleIndexB + 0x6d) % 128;
            String line;
            while ((line = in.readLine()) != null) {
                scrambleIndexA = (scrambleIndexB + 0x35) % 128;
                result.append(line);
                scrambleIndexA = (scrambleIndexB + 0x45) % 128;
            }
            in.close();
            // Destroying the process after reading to end of stream does not wait for an exit
            // code; the result depends only on the output.
            process.destroy();
            scrambleIndexA = (scrambleIndexB + 0x4d) % 128;
        } catch (Exception e) {
            decodeString('\u8195', 119, 19).intern();
            Logger2.error();
        }
        String output = result.toString();
        scrambleIndexB = (scrambleIndexA + 0x11) % 128;
        return output;
    }

    /**
     * Loads a class by name through the system class loader and invokes its static String-taking
     * method twice, once for each property name. It sets byteBuffer[0] when the condition below
     * holds. Reflection failures are logged and return false.
     */
    private static boolean hasSystemPropertyTamper() {
        boolean flagged = false;
        try {
            Method method = ClassLoader.getSystemClassLoader()
                    .loadClass(new String(encodedPathK))
                    .getMethod(new String(encodedPathI), String.class);
            // String.valueOf turns a null result into the text "null", which is non-empty.
            String prop1 = String.valueOf(method.invoke(null, new String(encodedPropA)));
            String prop2 = String.valueOf(method.invoke(null, new String(encodedPropB)));

            // && binds tighter than ||, so each side of the || is evaluated as its own pair of
            // tests.
            if (!TextUtils.isEmpty(prop1) && !prop1.equals(new String(encodedPropC))
                    || !TextUtils.isEmpty(prop2) && !prop1.equals(new String(encodedPropC))) {
                flagged = true;
                DeviceFlags.byteBuffer[0] = 1;
                scrambleIndexA = (scrambleIndexB + 53) % 128;
            }
        } catch (Exception e) {
            decodeString('\u8195', 119, 19).intern();
            Logger2.error();
            scrambleIndexB = (scrambleIndexA + 57) % 128;
            return flagged;
        }
        scrambleIndexA = (scrambleIndexB + 0x37) % 128;
        scrambleIndexB = (scrambleIndexA + 57) % 128;
        return flagged;
    }

    /**
     * Reports a finding when a named static field of a named class can be loaded, made accessible
     * and read. Any failure in those steps, such as a missing class or field, returns false.
     */
    private static boolean hasHookedField() {
        boolean check = false;
        try {
            final Field declaredField = ClassLoader.getSystemClassLoader().loadClass(new String(encodedPathF)).getDeclaredField(new String(encodedFieldName));
            declaredField.setAccessible(true);
            // The value read is discarded; only the fact that the read succeeds matters.
            declaredField.get(null);
            try {
                DeviceFlags.byteBuffer[2] = 1;
                scrambleIndexB = (scrambleIndexA + 79) % 128;
            } catch (Exception e) {
                // The result stands even if the flag cannot be stored
            }
            check = true;
        } catch (Exception e) {
            // Field not reachable: nothing to report
        }
        scrambleIndexB = (scrambleIndexA + 0x3b) % 128;
        return check;
    }

    /**
     * Tests the debuggable bit of this app's ApplicationInfo; an exception while reading it is
     * logged and counts as not debuggable.
     */
    private static boolean isDebuggable(final Context ctx) {
        scrambleIndexA = (scrambleIndexB + 0x5d) % 128;
        boolean isDebuggable = false;
        boolean debugFlagSet;
        try {
            // ApplicationInfo.FLAG_DEBUGGABLE
            debugFlagSet = (ctx.getApplicationInfo().flags & 2) != 0;
        } catch (Exception ex) {
            decodeString('\u8195', 119, 19).intern();
            Logger2.error();
            scrambleIndexA = (scrambleIndexB + 0x1f) % 128;
            return false;
        }
        if (!debugFlagSet) {
            scrambleIndexB = (scrambleIndexA + 0x33) % 128;
        } else {
            int current = scrambleIndexB;
            scrambleIndexA = (current + 0x1d) % 128;
            scrambleIndexA = (current + 0x41) % 128;
            isDebuggable = true;
        }
        scrambleIndexB = (scrambleIndexA + 35) % 128;
        scrambleIndexA = (scrambleIndexB + 0x1f) % 128;
        return isDebuggable;
    }

    /**
     * Wraps File.exists so that an exception, for example from a security check, is logged and
     * treated as a missing file rather than propagated to the path loops.
     */
    private static boolean fileExists(String path) {
        boolean exists = false;
        boolean found;
        try {
            found = new File(path).exists();
        } catch (Exception ex) {
            decodeString('\u8195', 119, 19).intern();
            Logger2.error();
            scrambleIndexA = (scrambleIndexB + 0x19) % 128;
            return false;
        }
        if (found) {
            scrambleIndexB = (scrambleIndexA + 0x45) % 128;
            scrambleIndexA = (scrambleIndexB + 9) % 128;
            exists = true;
        }
        scrambleIndexA = (scrambleIndexB + 0x21) % 128;
        scrambleIndexA = (scrambleIndexB + 0x19) % 128;
        return exists;
    }
}
