package com.ralbedor.app.greendao;

import de.greenrobot.dao.Property;

/**
 * Property descriptors for the "uploadfile" columns. The position, 0 to 6, follows the column
 * order in UploadFileDao.createTable and must be kept in step with it.
 */
public class UploadFileDao$Properties {
    public static final Property rowId = new Property(0, Long.class, "rowId", true, "rowId");
    public static final Property type = new Property(1, Long.class, "type", false, "type");
    public static final Property audio = new Property(2, String.class, "audio", false, "audio");
    public static final Property image = new Property(3, String.class, "image", false, "image");
    public static final Property groupMsgId = new Property(4, Long.class, "groupMsgId", false, "groupMsgId");
    public static final Property memberId = new Property(5, String.class, "memberId", false, "memberId");
    public static final Property groupId = new Property(6, Long.class, "groupId", false, "groupId");

    public UploadFileDao$Properties() {

    }
}
