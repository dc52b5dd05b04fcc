package com.ralbedor.util.share.platform;

// SKELETON
public class ShareSender {
}
