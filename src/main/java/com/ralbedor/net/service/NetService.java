package com.ralbedor.net.service;

// SKELETON
public class NetService {
}
