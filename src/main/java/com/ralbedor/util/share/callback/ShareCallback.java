package com.ralbedor.util.share.callback;

// SKELETON
public interface ShareCallback {
}
