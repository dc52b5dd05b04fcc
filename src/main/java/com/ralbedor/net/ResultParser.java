package com.ralbedor.net;

/**
 * A parser that also gets a completion callback. success tells whether the request succeeded.
 */
public abstract class ResultParser extends BaseParser {
    /**
     * 处理完成
     */
    public abstract void onFinished(boolean success);
}
