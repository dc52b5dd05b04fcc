package com.ralbedor.util.share.helper;

// SKELETON
public class ShareHelper {
}
