package com.mg.usercentersdk.util.mix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * XML Element Selector
 *
 */
public class XmlElementSelector {

	Element rootElement;
	/**
	 * Hold all single element in xml,element name as key,first one element will
	 * be registered as single element in this map.
	 */
	HashMap<String, Element> singleElementMap;
	
	boolean includeRoot = true;

	/**
	 * element absolute path as key ,value is a list or single element in this
	 * map.
	 */
	LinkedHashMap<String, ElementInPath> elementAbsolutePathMap;

	public XmlElementSelector(Element rootElement) {
		this.parseElement(rootElement);
	}
	
	public XmlElementSelector(Element rootElement, boolean includeRoot){
		this.includeRoot = includeRoot;
		this.parseElement(rootElement);
	}

	public void parseElement(Element rootElement) {
		this.rootElement = rootElement;

		singleElementMap = new HashMap<String, Element>();
		elementAbsolutePathMap = new LinkedHashMap<String, ElementInPath>();
		String path = rootElement.getTagName();
		this.addElementToMap(rootElement, path);
	}

	private void addElementToMap(Element element, String curPath) {
		Element singleEle = singleElementMap.get(element.getTagName());
		
		if((this.includeRoot||element != this.rootElement)&&singleEle == null){
			singleElementMap.put(element.getTagName(), element);
		}
		if(this.includeRoot||element != this.rootElement){
			ElementInPath elementInPath = elementAbsolutePathMap.get(curPath);
			if (elementInPath == null) {
				elementInPath = new ElementInPath();
				elementInPath.path = curPath;
				elementAbsolutePathMap.put(curPath, elementInPath);
			}
			elementInPath.addElement(element);
		}
		String path;
		NodeList childNodes = element.getChildNodes();
		int length = childNodes.getLength();
		for (int i = 0; i < length; i++) {
			Node node = childNodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element childElement = (Element) node;
				String tag = childElement.getTagName();
				path = tag;
				
				if(this.includeRoot||element != this.rootElement){
					path = curPath + "." + tag;
				}
				addElementToMap(childElement, path);
			}
		}
	}

	/**
	 * Element absolute path as a param to get all element list in Element
	 * 
	 * @param elementPath
	 * @return the elements at that path, or null
	 */
	public ArrayList<Element> selectElements(String elementPath) {
		ElementInPath elementInPath = elementAbsolutePathMap.get(elementPath);
		if (elementInPath != null) {
			return elementInPath.getElementList();
		} else {
			return null;
		}
	}

	/**
	 * element absolute path as a param to get single element in XML Document
	 * 
	 * @param elementPath
	 * @return the element, or null
	 */
	public Element selectSingleElement(String elementPath) {
		Element selectEle = singleElementMap.get(elementPath);
		
		if (selectEle != null) {
			return selectEle;
		} else {
			ElementInPath elementInPath = elementAbsolutePathMap
					.get(elementPath);
			if (elementInPath != null) {
				selectEle = elementInPath.getSingleElement();
			}
		}
		return selectEle;
	}

	/**
	 * Extract elements from document follow absolute path
	 * 
	 *
	 */
	static class ElementInPath {
		public String path;
		Element elementFirst;
		ArrayList<Element> elements;

		public Element getSingleElement() {
			return getSingleElement(0);
		}

		public Element getSingleElement(int index) {
			if (index < 0) {
				index = 0;
			}
			if (elements != null && elements.size() > 0) {
				if (index < elements.size()) {
					return elements.get(index);
				}
			}
			return elementFirst;
		}

		public int getElememtCount() {
			if (elements != null) {
				return elements.size();
			} else if (elementFirst != null) {
				return 1;
			}
			return 0;
		}

		public void addElement(Element element) {
			if (elementFirst == null) {
				elementFirst = element;
			} else {
				if (this.elements == null) {
					this.elements = new ArrayList<Element>();
					elements.add(elementFirst);
				}
				elements.add(element);
			}
		}

		public ArrayList<Element> getElementList() {
			if (this.elements == null) {
				this.elements = new ArrayList<Element>();
				if (elementFirst != null) {
					elements.add(elementFirst);
				}
			}
			return elements;
		}

	}

}
