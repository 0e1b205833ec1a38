/*
 * Holds one package-wide constant flag, LOG, which is set to false.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

class MyDebug {
    static final boolean LOG = false;
}
