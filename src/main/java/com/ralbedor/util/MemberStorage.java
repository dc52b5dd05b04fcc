package com.ralbedor.util;

// SKELETON
public class MemberStorage {
}
