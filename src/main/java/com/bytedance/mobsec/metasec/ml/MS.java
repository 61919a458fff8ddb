/*
 * Final subclass of MetasecBase that adds no members of its own.
 */
package com.bytedance.mobsec.metasec.ml;

import com.bytedance.mobsec.metasec.bridge.MetasecBase;

public final class MS extends MetasecBase {
}
