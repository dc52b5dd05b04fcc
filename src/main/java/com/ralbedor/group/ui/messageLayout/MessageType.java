/*
 * Message kind constants, from AC through CARD, with NULL as a separate value.
 */
package com.ralbedor.group.ui.messageLayout;

public enum MessageType {

	AC,
	VIDEO,
	AUDIO,
	PICTURE,
	AUDIO2,
	CARD,//视觉名片
	NULL;

}
