package com.ralbedor.util.share;

// SKELETON
public interface ContactsCallback {
}
