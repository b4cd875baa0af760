/*
 * A character-keyed tree node for keyword matching; TimeParser follows children one character at a
 * time, and a node with no children ends a keyword.
 */
package com.renbevik.ssms.schedule;

import java.util.ArrayList;
import java.util.Collections;

public class ParseNode {

	private char key;
	private ArrayList children;

	public ParseNode(char key) {
		this.key = key;
		this.children = new ArrayList();
	}

	public char getKey() {
		return key;
	}

	public void addChildren(ParseNode... nodes) {
		Collections.addAll(children, nodes);
	}

	public ArrayList getChildren() {
		return children;
	}

}
