package com.ralbedor.util.share.model;

// SKELETON
public class ShareParams {
}
