package com.ralbedor.app.greendao;

import a.a.a.g;

/**
 * Property descriptors for the "uploadfile" columns. The position, 0 to 6, follows the column
 * order in UploadFileDao.createTable and must be kept in step with it.
 */
public class UploadFileDao$Properties {
    public static final g rowId = new g(0, Long.class, "rowId", true, "rowId");
    public static final g type = new g(1, Long.class, "type", true, "type");
    public static final g audio = new g(2, String.class, "audio", true, "audio");
    public static final g image = new g(3, String.class, "image", true, "image");
    public static final g groupMsgId = new g(4, Long.class, "groupMsgId", true, "groupMsgId");
    public static final g memberId = new g(5, String.class, "memberId", true, "memberId");
    public static final g groupId = new g(6, Long.class, "groupId", true, "groupId");

    public UploadFileDao$Properties() {

    }
}
