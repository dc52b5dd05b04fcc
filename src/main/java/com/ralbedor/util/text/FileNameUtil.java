package com.ralbedor.util.text;

// SKELETON
public class FileNameUtil {
}
