/*
 * Declares CreativeInfo as a public class that adds no members beyond its parent.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.i.iv;

public class CreativeInfo extends iv {
}
