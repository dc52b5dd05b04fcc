package com.ralbedor.net;

/**
 * A parser that also gets a completion callback. hasError tells whether the request failed.
 */
public abstract class ResultParser extends BaseParser {
    /**
     * 处理完成
     */
    public abstract void onFinished(boolean hasError);
}
