package com.ralbedor.util;

/**
 * 重新绑定正在播放的音频时附带的回调（目前调用方都传 null）
 */
public interface AudioCallback {
}
