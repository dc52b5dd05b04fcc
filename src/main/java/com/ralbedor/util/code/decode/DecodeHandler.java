package com.ralbedor.util.code.decode;

// SKELETON
public class DecodeHandler {
}
