/*
 * Walks the parser's events once, starting a new province at each province tag and adding every
 * later city tag to the most recent province.
 */
package com.ralbedor.wheel.area;

import com.ralbedor.util.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 读地区文件（res/xml/area.xml）：
 * &lt;province name="…"&gt;&lt;city name="…"/&gt;…&lt;/province&gt;…
 */
public class AreaParser {

	/** 全部省份，文件读不了时到那里为止 */
	public static ArrayList<AreaItem> parse(XmlPullParser parser) {
		ArrayList<AreaItem> provinces = new ArrayList<AreaItem>();
		AreaItem current = null;
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					// A tag without a name attribute gives a null name.
					String name = parser.getAttributeValue(null, "name");
					if ("province".equals(parser.getName())) {
						current = new AreaItem(name);
						provinces.add(current);
					} else if ("city".equals(parser.getName()) && current != null) {
						current.getChildren().add(name);
					}
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			Logger.error("AreaParser", "地区文件格式错误", e);
		} catch (IOException e) {
			Logger.error("AreaParser", "地区文件读取失败", e);
		}
		return provinces;
	}
}
