package com.lanratra.ibraceletplus.fjfit.utils;

/**
 * An entry of NoticeItems; no screen reads a member of it.
 */
public class NoticeItem {
}
