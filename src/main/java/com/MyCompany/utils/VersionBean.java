/*
 * Holds the version code, version name, description and APK name that come from the update XML.
 * version_code starts at -1. parseXml runs a SAX parse of a string with an XMLHandler that is
 * given this object, and returns whether the parse finished without throwing.
 */
package com.MyCompany.utils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

class VersionBean extends DefaultHandler {
	int version_code = -1;
	String version_name, description, apk_name;

	public boolean parseXml(String str) {
		boolean ret = false;
		// A null string skips parsing and returns false.
		if (str != null) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();
				// 不解析外部实体
				try {
					// The external-entity features are switched off before parsing. A reader that
					// rejects them is still used, with its default settings.
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					// 解析器不支持这些特性
				}
				XMLHandler dataHandler = new XMLHandler(this); // 用我们自己的DataHandler来处理
				xmlReader.setContentHandler(dataHandler);
				xmlReader.parse(new InputSource(new StringReader(str)));
				// Reached only when parse returns normally. A SAX, configuration or I/O exception
				// leaves ret false.
				ret = true;
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}

		return ret;
	}

}
