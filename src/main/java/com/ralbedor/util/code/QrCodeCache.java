package com.ralbedor.util.code;

// SKELETON
public class QrCodeCache {
}
