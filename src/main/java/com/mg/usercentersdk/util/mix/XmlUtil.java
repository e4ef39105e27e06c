/*
 * Parses an XML string into its DOM root element and walks DOM trees depth first. During a walk it
 * calls a caller-supplied processor before and after each visited node. traveseXMLNode visits
 * every node kind, while traveseXMLElement descends only through element children.
 */
package com.mg.usercentersdk.util.mix;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * XML 数据处理工具包
 *
 */
public class XmlUtil {

	HashMap<String, ArrayList<Element>> tagMap;
	
	/**
	 * parse xml string to Simple Element Object
	 * 
	 * @param xmlStr
	 * @return the document element
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public static Element parseString(String xmlStr) throws IOException,
			SAXException, ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
		// If either setFeature call was rejected, parsing still goes ahead with the parser's
		// default entity handling.
		DocumentBuilder db = dbf.newDocumentBuilder();
		StringReader is = new StringReader(xmlStr);

		InputSource _xml = new org.xml.sax.InputSource(is);
		// Only the document element is returned; malformed or empty input makes parse throw
		// SAXException.
		Element root = db.parse(_xml).getDocumentElement();
		return root;
	}
	
	/**
	 * Begin fires before all descendants and end after them, for text, comment and other nodes
	 * too; a null processor makes the call do nothing.
	 */
	public static void traveseXMLNode(Node node, IXMLNodeProcessor processor){
		if(processor==null)
			return ;
		processor.onTraverseNodeBegin(node);
		if (node.hasChildNodes()) {
			NodeList nodes = node.getChildNodes();
			int count = nodes.getLength();
			for (int i = 0; i < count; i++) {
				Node item = nodes.item(i);
				traveseXMLNode(item, processor);
			}
		}
		processor.onTraverseNodeEnd(node);
	}
	
	/**
	 * Same bracketing as traveseXMLNode, but non-element children such as text are skipped, so the
	 * processor only ever receives Elements.
	 */
	public static void traveseXMLElement(Element element, IXMLElementProcessor processor){
		if(processor==null)
			return ;
		processor.onTraverseElementBegin(element);
		if (element.hasChildNodes()) {
			NodeList nodes = element.getChildNodes();
			int count = nodes.getLength();
			for (int i = 0; i < count; i++) {
				Node item = nodes.item(i);
				if(item.getNodeType() == Element.ELEMENT_NODE)
					traveseXMLElement((Element) item, processor);
			}
		}
		processor.onTraverseElementEnd(element);
	}
	
	
	/**
	 * Callbacks for traveseXMLNode; a node's begin and end are paired around its whole subtree.
	 */
	public static interface IXMLNodeProcessor{
		public void onTraverseNodeBegin(Node node);

		public void onTraverseNodeEnd(Node node);
	}

	/**
	 * Callbacks for traveseXMLElement, paired the same way but only for elements.
	 */
	public static interface IXMLElementProcessor{
		public void onTraverseElementBegin(Element node);

		public void onTraverseElementEnd(Element node);
	}
}
