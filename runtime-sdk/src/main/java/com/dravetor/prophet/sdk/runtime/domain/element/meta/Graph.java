/*
 * Element subtype describing a graph through vertex and edge references, counts and column names,
 * with equality covering Element's fields as well.
 */
package com.dravetor.prophet.sdk.runtime.domain.element.meta;

import com.dravetor.prophet.sdk.runtime.domain.element.Element;
import com.dravetor.prophet.sdk.runtime.enumeration.ElementType;
import com.dravetor.prophet.sdk.runtime.enumeration.ResourceStatus;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Graph extends Element {
	/**
	 * Every Graph built here starts with its element type set to Graph; a setter can still change
	 * it later.
	 */
	public Graph() {
		setElementType(ElementType.Graph);
	}
	private String vertexPrn;
	private String edgePrn;
	private Long vertexNum;
	private Long edgeNum;
	private Integer vertexPropertyNum;
	private Integer edgePropertyNum;
	private String vertexIdName;
	private String edgeSrcName;
	private String edgeDstName;
	private String edgeMainProperty;
	private ResourceStatus resourceStatus;
}
