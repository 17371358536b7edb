/*
 * Collects readings from one sensor and publishes them as a property map. Each filter is
 * identified by the sensor's type, name and vendor, and equality and hashing use only that triple,
 * so a filter can be the key of the map it writes into. onSensorChanged ignores events from any
 * other sensor. It stores a first reading, then keeps the later reading whose distance from that
 * first one is largest, checked at most once per 50 ms of event time. attach and detach copy the
 * identity and samples into a caller's map, and attach also clears the samples when a first one
 * exists.
 */
package com.norlanex.mdt.core.network;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to a single {@link Sensor}, keeping its first reading and the reading farthest
 * from it, and publishes them together with the sensor's identity as a property map.
 */
final class SensorFilter implements SensorEventListener {

    // rolling counters; their parity selects between code paths
    private static int flowTick = 1;
    private static int flowState;

    private static int keyOffset = -1119732263;
    private static int keyBase = 17;
    private static int firstCharBase = -141884893;
    /**
     * Byte table shared by every call to decodeString; keyOffset, keyBase and firstCharBase are
     * combined with its entries when the property keys are built.
     */
    private static byte[] keyBytes = {-15, 100, -15, -80, -15, -34, -14, -79, -97, -14, 94, 82};

    /**
     * The identity triple used by matches, equals and the precomputed hash; the constructor turns
     * a null name or vendor into an empty string, so the equals calls on them cannot meet a null
     * receiver.
     */
    private final int sensorType;
    private final String sensorName;
    private final String sensorVendor;
    private final int hash;

    /**
     * Event timestamp of the last reading that passed the 50 ms gate; it starts at 0, so the first
     * check passes once the event timestamp reaches 50,000,000.
     */
    private long lastTimestamp;
    /**
     * Distance between the first sample and the current second one; a candidate must exceed it to
     * replace a sample.
     */
    private double lastDelta;

    // the first sample and the sample farthest from it
    private final float[][] samples = new float[2][];

    // wall-clock times (ms) at which the samples were stored
    private final long[] sampleTimes = new long[2];

    private SensorFilter(int type, String name, String vendor) {
        sensorType = type;
        sensorName = name != null ? name : "";
        sensorVendor = vendor != null ? vendor : "";

        // Precomputed once because all three inputs are final; for example, type 1, name "a" and
        // vendor "b" give ((1 + 31) * 31 + 97) * 31 + 98 = 33857.
        hash = ((type + 31) * 31 + sensorName.hashCode()) * 31 + sensorVendor.hashCode();
    }

    /**
     * Builds a new map holding the type, name and vendor, plus a boxed list for each sample that
     * exists; a missing sample is simply left out.
     */
    private Map buildProperties() {
        Map map = new HashMap<>(7);
        map.put(decodeString(1119732263, (byte) 59, -18, (short) 118, 141885008).intern(), sensorType);
        map.put(decodeString(1119732265, (byte) -84, -18, (short) -57, 141885008).intern(), sensorName);
        map.put(decodeString(1119732267, (byte) -72, -18, (short) 125, 141885008).intern(), sensorVendor);
        float[] first = samples[0];
        if (first != null) {
            int tick = flowTick + 0x59;
            flowState = tick % 128;
            String key = tick % 2 != 0
                    ? decodeString(1119732269, (byte) 75, 118, (short) 22, 141885008)
                    : decodeString(1119732269, (byte) 37, -18, (short) 39, 141885008);
            map.put(key.intern(), toList(first));
            flowTick = (flowState + 101) % 128;
        }
        float[] last = samples[1];
        if (last != null) {
            flowTick = (flowState + 0x1f) % 128;
            map.put(decodeString(1119732272, (byte) 98, -18, (short) 47, 141885008).intern(), toList(last));
            flowState = (flowTick + 0x3b) % 128;
        }
        flowTick = (flowState + 0x13) % 128;
        return map;
    }

    /**
     * Stores this sensor's properties in the map; when resetAfter is set and a sample
     * exists, the collected samples are cleared afterwards.
     */
    private void updateRegistry(Map map, boolean resetAfter) {
        // When a first sample exists, the entry for this filter is always replaced with fresh
        // properties; otherwise it is only inserted if absent, so an entry that already holds
        // samples is not overwritten by one without them.
        int tick = (flowState + 0x7b) % 128;
        flowTick = tick;
        if (samples[0] != null) {
            flowState = (tick + 0x23) % 128;
            flowState = (tick + 0x43) % 128;
            flowState = (tick + 0x61) % 128;
            map.put(this, buildProperties());
            if (!resetAfter) {
                flowState = (flowTick + 93) % 128;
                return;
            }
            flowState = (flowTick + 0x25) % 128;
            // Clearing is done after buildProperties, whose lists hold boxed copies, so the entry
            // already stored in the map keeps its values.
            reset();
            flowState = (flowTick + 0x4f) % 128;
            return;
        }
        if (!map.containsKey(this)) {
            flowTick = (flowState + 0x5d) % 128;
            map.put(this, buildProperties());
        }
        flowState = (flowTick + 93) % 128;
    }

    /**
     * On the even-parity path each index adds the squared difference, which yields the Euclidean
     * distance; for example (0, 0) and (3, 4) give sqrt(9 + 16) = 5.
     */
    private static double distance(float[] first, float[] second) {
        int tick = flowState + 67;
        flowTick = tick % 128;
        flowState = (flowTick + 0x5b) % 128;
        double sum = 0.0;
        int i = 0;
        // Only the common prefix is compared when the arrays differ in length.
        while (i < Math.min(first.length, second.length)) {
            int state = flowTick + 0x59;
            flowState = state % 128;
            if (state % 2 == 0) {
                sum += StrictMath.pow(first[i] - second[i], 2.0);
                i++;
                continue;
            }
            sum *= StrictMath.pow(first[i] / second[i], 2.0);
            i += 78;
        }
        double sqrt = Math.sqrt(sum);
        flowTick = (flowState + 0xd) % 128;
        return sqrt;
    }

    /**
     * Creates a {@link SensorFilter} based on a {@link Sensor}.
     */
    static SensorFilter fromSensor(Sensor sensor) {
        // Reads the type, name and vendor once; the filter keeps no reference to the Sensor
        // itself.
        SensorFilter sensorFilter = new SensorFilter(sensor.getType(), sensor.getName(), sensor.getVendor());
        flowTick = (flowState + 0x3d) % 128;
        return sensorFilter;
    }

    /**
     * Builds a string from the byte table. The length is lengthBase + keyBase, and a result of -1
     * (for example -18 + 17) means the length is read from the table instead. The first char comes
     * from firstCharBase. Each later char is the previous one plus (table byte + addend) XOR mask,
     * and the table is walked downward.
     */
    private static String decodeString(int offset, byte mask, int lengthBase, short addend, int seed) {
        StringBuilder builder = new StringBuilder();
        int base = keyBase;
        int length = lengthBase + base;
        // a length of -1 means the real length is stored in the data
        boolean lengthStored = length == -1;
        if (lengthStored) {
            flowTick = (flowState + 119) % 128;
            flowState = (flowTick + 61) % 128;
            byte[] data = keyBytes;
            if (data == null) {
                throw null;
            }
            length = (byte) (data[keyOffset + offset] + base);
        }
        // A length of zero or less produces an empty string.
        if (length > 0) {
            int index = offset + length - 2 + keyOffset + (lengthStored ? 1 : 0);
            char c = (char) (firstCharBase + 141885008);
            builder.append(c);
            for (int i = 1; i < length; i++) {
                flowTick = (flowState + 73) % 128;
                if (keyBytes == null) {
                    throw null;
                }
                c += (byte) (keyBytes[index] + addend) ^ mask;
                builder.append(c);
                index--;
            }
        }
        return builder.toString();
    }

    private static List toList(float[] values) {
        // Presized to the array length; each float is boxed so the result can be stored in the
        // property map.
        List list = new ArrayList<>(values.length);
        int length = values.length;
        flowTick = (flowState + 0x17) % 128;
        int i = 0;
        while (i < length) {
            int state = flowTick + 0x65;
            flowState = state % 128;
            if (state % 2 != 0) {
                list.add(Float.valueOf(values[i]));
                i += 6;
            } else {
                list.add(Float.valueOf(values[i]));
                i++;
            }
            flowState = (flowTick + 0x33) % 128;
        }
        flowState = (flowTick + 0x53) % 128;
        return list;
    }

    /**
     * Returns the filter to its initial state, so the next matching event is treated as a first
     * reading again.
     */
    private void reset() {
        int state = (flowTick + 0x25) % 128;
        flowState = state;
        flowTick = (state + 59) % 128;
        for (int i = 0; i < 2; i++) {
            int tick = flowTick;
            flowState = (tick + 3) % 128;
            samples[i] = null;
            flowState = (tick + 123) % 128;
        }
        for (int i = 0; i < 2; i++) {
            int tick = flowTick;
            flowState = (tick + 0x79) % 128;
            sampleTimes[i] = 0L;
            flowState = (tick + 95) % 128;
        }
        lastDelta = 0.0;
        lastTimestamp = 0L;
        flowState = (flowTick + 0x7d) % 128;
    }

    /**
     * True only when the type, name and vendor all match the stored identity; String.equals
     * returns false for a null name or vendor.
     */
    private boolean matches(int type, String name, String vendor) {
        int tick = flowState + 0x39;
        flowTick = tick % 128;
        if (tick % 2 == 0) {
            ((SensorFilter) null).superHashCode();
            throw null;
        }
        if (sensorType == type && sensorName.equals(name)) {
            flowTick = (flowState + 7) % 128;
            if (sensorVendor.equals(vendor)) {
                int state = flowState;
                int check = state + 0x45;
                flowTick = check % 128;
                boolean result = check % 2 != 0;
                flowTick = (state + 0x2b) % 128;
                return result;
            }
        }
        flowState = (flowTick + 105) % 128;
        return false;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality uses the identity triple, so two filters built from separate Sensor objects
        // with the same type, name and vendor are equal and share a hash.
        int state = flowState;
        int tick = (state + 0x71) % 128;
        flowTick = tick;
        if (o == this) {
            int check = state + 79;
            flowTick = check % 128;
            boolean result = check % 2 != 0;
            flowTick = (state + 0x3d) % 128;
            return result;
        }
        if (o instanceof SensorFilter) {
            SensorFilter other = (SensorFilter) o;
            boolean result = matches(other.sensorType, other.sensorName, other.sensorVendor);
            flowState = (flowTick + 0x47) % 128;
            return result;
        }
        flowState = (tick + 115) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        flowTick = (flowState + 0x63) % 128;
        return hash;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        flowState = (flowTick + 0x79) % 128;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        int tick = flowState + 9;
        flowTick = tick % 128;
        if (tick % 2 == 0) {
            ((SensorFilter) null).superHashCode();
            throw null;
        }
        handle:
        {
            // Events without values are dropped without changing any state.
            if (event == null || event.values == null) {
                break handle;
            }
            flowState = (flowTick + 0x37) % 128;
            boolean valid = false;
            Sensor sensor = event.sensor;
            // An event counts only when its sensor and that sensor's name and vendor are all
            // non-null.
            if (sensor != null && sensor.getName() != null) {
                int check = flowState + 0x4b;
                flowTick = check % 128;
                if (check % 2 == 0) {
                    sensor.getVendor();
                    ((SensorFilter) null).superHashCode();
                    throw null;
                }
                if (sensor.getVendor() != null) {
                    flowState = (flowTick + 0x65) % 128;
                    valid = true;
                }
            }
            if (!valid) {
                flowState = (flowTick + 23) % 128;
                break handle;
            }
            flowTick = (flowState + 13) % 128;
            int type = event.sensor.getType();
            String name = event.sensor.getName();
            String vendor = event.sensor.getVendor();
            long timestamp = event.timestamp;
            float[] values = event.values;
            // Events from a sensor with a different identity leave this filter untouched.
            if (!matches(type, name, vendor)) {
                break handle;
            }

            // Sample times use wall-clock milliseconds, while the throttle uses the event's own
            // timestamp.
            long now = System.currentTimeMillis();
            float[] first = samples[0];
            // The first reading is copied, so later changes to the event's array cannot alter the
            // stored sample.
            if (first == null) {
                int state = flowTick + 0x35;
                flowState = state % 128;
                if (state % 2 == 0) {
                    samples[0] = Arrays.copyOf(values, values.length);
                    sampleTimes[0] = now;
                    return;
                }
                samples[1] = Arrays.copyOf(values, values.length);
                sampleTimes[1] = now;
                return;
            }
            float[] last = samples[1];
            // The second reading is taken without throttling and sets the baseline distance.
            if (last == null) {
                flowState = (flowTick + 87) % 128;
                float[] copy = Arrays.copyOf(values, values.length);
                samples[1] = copy;
                sampleTimes[1] = now;
                lastDelta = distance(first, copy);
                flowTick = (flowState + 0x51) % 128;
                return;
            }
            // sample at most once every 50 ms of sensor time
            if (50000000L <= timestamp - lastTimestamp) {
                flowTick = (flowState + 0x1f) % 128;
                lastTimestamp = timestamp;
                // A repeat of the stored reading only refreshes its time; lastTimestamp has
                // already moved forward.
                if (Arrays.equals(last, values)) {
                    sampleTimes[1] = now;
                    flowTick = (flowState + 23) % 128;
                    return;
                }
                double delta = distance(first, values);
                // keep the reading farthest from the first one
                if (delta > lastDelta) {
                    int order = flowState + 0x73;
                    flowTick = order % 128;
                    if (order % 2 != 0) {
                        samples[1] = Arrays.copyOf(values, values.length);
                        sampleTimes[1] = now;
                    } else {
                        samples[0] = Arrays.copyOf(values, values.length);
                        sampleTimes[0] = now;
                    }
                    lastDelta = delta;
                }
            }
        }
        flowTick = (flowState + 0x3b) % 128;
    }

    /**
     * Publishes this sensor's properties into the map and, when a first sample exists, clears the
     * samples so collection starts over.
     */
    final void attach(Map map) {
        flowState = (flowTick + 0x7b) % 128;
        updateRegistry(map, true);
        flowTick = (flowState + 0x63) % 128;
    }

    /**
     * Publishes the properties like attach but keeps the collected samples.
     */
    public final void detach(Map map) {
        flowTick = (flowState + 119) % 128;
        updateRegistry(map, false);
        flowState = (flowTick + 0x3d) % 128;
    }

    // invoked on a null reference to fail deliberately
    private int superHashCode() {
        return super.hashCode();
    }
}
