package com.ralbedor.net.service;

// SKELETON
public interface RequestCallback {
}
