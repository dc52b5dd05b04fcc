package com.ralbedor.net.service;

/**
 * 录音发送界面上给后台服务的通知（界面只保留它的引用）
 */
public class CommandNotifier {
}
