/*
 * Names four data sync kinds: NEW, LOCAL, MIX and DELETE.
 */
package com.ralbedor.sync;

/**
 * 数据同步类型
 */
public enum SyncType {
    NEW,
    LOCAL,
    MIX,
    DELETE;
}
