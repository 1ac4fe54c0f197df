package com.MyCompany.utils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/*
 * 解析 update.xml，把版本信息填入 VersionBean
 */
class XMLHandler extends DefaultHandler {
	private VersionBean bean;
	private StringBuilder text = new StringBuilder();

	XMLHandler(VersionBean bean) {
		this.bean = bean;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if (qName.equals("version_code")) {
			bean.version_code = Integer.parseInt(value);
		} else if (qName.equals("version_name")) {
			bean.version_name = value;
		} else if (qName.equals("description")) {
			bean.description = value;
		} else if (qName.equals("apk_name")) {
			bean.apk_name = value;
		}
	}
}
