/*
 * Converts a front-end DAG DTO into a runtime DAG. Nodes are built first: each gets a unique name,
 * and nodes whose status is UNCONFIGURE are dropped. Edges are then built against the surviving
 * node ids, so edges that touch dropped nodes disappear. Slots and their elements are copied along
 * with each node.
 */
package com.dravetor.prophet.sdk.runtime.util;

import com.dravetor.prophet.sdk.runtime.domain.element.Element;
import com.dravetor.prophet.sdk.runtime.domain.workflow.DAG;
import com.dravetor.prophet.sdk.runtime.domain.workflow.Edge;
import com.dravetor.prophet.sdk.runtime.domain.workflow.Node;
import com.dravetor.prophet.sdk.runtime.domain.workflow.NodeType;
import com.dravetor.prophet.sdk.runtime.domain.workflow.Slot;
import com.dravetor.prophet.sdk.runtime.domain.workflow.fedto.FEDagDTO;
import com.dravetor.prophet.sdk.runtime.domain.workflow.fedto.FEEdgeDTO;
import com.dravetor.prophet.sdk.runtime.domain.workflow.fedto.FEElementDTO;
import com.dravetor.prophet.sdk.runtime.domain.workflow.fedto.FENodeDTO;
import com.dravetor.prophet.sdk.runtime.domain.workflow.fedto.FESlotDTO;
import com.dravetor.prophet.sdk.runtime.enumeration.ElementType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FEDagUtils {
    /**
     * Nodes must be converted before edges, because toEdges filters on the ids of the nodes that
     * were kept.
     */
    public static DAG toDAG(FEDagDTO feDagDTO) {
        DAG dag = new DAG();
        dag.setName(feDagDTO.getName());

        List<FENodeDTO> feNodeDTOS = feDagDTO.getNodes();

        List<Node> nodes = toNodes(dag, feNodeDTOS);
        dag.setNodes(nodes);

        List<Edge> edges = toEdges(feDagDTO.getEdges(), nodes);
        dag.setEdges(edges);
        return dag;
    }

    private static List<Node> toNodes(DAG dag, List<FENodeDTO> feNodeDTOS) {
        // Counts how often each name occurs across all DTOs, including UNCONFIGURE ones. A
        // blank-named node of any status therefore makes genV2NodeName throw here.
        Map<String, Integer> nodeNameCounters = new HashMap<>();
        for (FENodeDTO feNodeDTO : feNodeDTOS) {
            String v2NodeName = genV2NodeName(feNodeDTO);
            Integer count = nodeNameCounters.get(v2NodeName);
            if (count == null) {
                nodeNameCounters.put(v2NodeName, 1);
            } else {
                ++count;
                nodeNameCounters.put(v2NodeName, count);
            }
        }
        // Only names seen more than once get a suffix counter, starting at 1.
        Map<String, Integer> nodeNameNextSuffixs = new HashMap<>();
        for (Map.Entry<String, Integer> entry : nodeNameCounters.entrySet()) {
            if (entry.getValue() > 1) {
                nodeNameNextSuffixs.put(entry.getKey(), 1);
            }
        }

        // Filtering happens after counting. So if "a" appears twice but one copy is unconfigured,
        // the kept node is still named "a-1".
        return feNodeDTOS.stream().filter(feNodeDTO -> !feNodeDTO.getStatus().equalsIgnoreCase("UNCONFIGURE")).map(feNodeDTO -> {
            Node node = new Node();
            node.setDag(dag);
            node.setId(feNodeDTO.getId());

            String v2NodeName = genV2NodeName(feNodeDTO);
            // For names "a", "a", "b" this yields "a-1", "a-2", "b". The counter advances in
            // stream order.
            if (nodeNameNextSuffixs.get(v2NodeName) == null) {
                node.setName(v2NodeName);
            } else {
                Integer suffix = nodeNameNextSuffixs.get(v2NodeName);
                node.setName(v2NodeName + "-" + suffix);
                nodeNameNextSuffixs.put(v2NodeName, suffix + 1);
            }

            // valueOf throws IllegalArgumentException when the operator name matches no NodeType
            // constant. A missing operator name means a data node.
            if (feNodeDTO.getOperatorName() != null) {
                node.setType(NodeType.valueOf(feNodeDTO.getOperatorName()));
            } else {
                node.setType(NodeType.Data);
            }

            node.setConfig(feNodeDTO.getConfig());

            node.setInputSlots(toSlots(feNodeDTO.getInputSlots()));
            node.setOutputSlots(toSlots(feNodeDTO.getOutputSlots()));

            // When a node has input slots, its output slots are emptied of elements, so only
            // source nodes carry concrete output elements.
            if (node.getInputSlots() != null && !node.getInputSlots().isEmpty()) {
                node.getOutputSlots().forEach(slot -> {
                    slot.setElements(Collections.emptyList());
                });
            }

            return node;
        }).collect(Collectors.toList());
    }

    /**
     * The alias wins over the name when it is not blank. If both are blank, the conversion fails.
     */
    private static String genV2NodeName(FENodeDTO feNodeDTO) {
        String alias = feNodeDTO.getAlias();
        String v1NodeName = feNodeDTO.getName();
        if (alias != null && alias.trim().length() > 0) {
            return alias;
        } else if (v1NodeName != null && v1NodeName.trim().length() > 0) {
            return v1NodeName;
        } else {
            String errorMsg = String.format("node[id=%s] does not have not-blank alias or name", feNodeDTO.getId());
            throw new IllegalArgumentException(errorMsg);
        }
    }

    private static List<Slot> toSlots(List<FESlotDTO> feSlotDTOS) {
        return feSlotDTOS.stream().map(feSlotDTO -> {
            Slot slot = new Slot();
            String feElementType = feSlotDTO.getElementType();
            // An element type string that matches no ElementType constant leaves the slot's type
            // unset instead of throwing.
            if (Stream.of(ElementType.values()).anyMatch(elementType -> elementType.name().equals(feElementType))) {
                slot.setElementType(ElementType.valueOf(feElementType));
            }
            slot.setName(feSlotDTO.getName());
            slot.setElements(toElements(feSlotDTO.getElements()));
            return slot;
        }).collect(Collectors.toList());
    }

    /**
     * Only the prn of each element is copied.
     */
    private static List<Element> toElements(List<FEElementDTO> feElementDTOS) {
        return feElementDTOS.stream().map(feElementDTO -> {
            Element element = new Element();
            element.setPrn(feElementDTO.getPrn());
            return element;
        }).collect(Collectors.toList());
    }

    private static List<Edge> toEdges(List<FEEdgeDTO> feEdgeDTOS, List<Node> nodes) {
        List<String> ids = nodes.stream().map(Node::getId).collect(Collectors.toList());
        // Both endpoints must be among the kept nodes. Slot indexes are copied unchanged.
        return feEdgeDTOS.stream().filter(feEdgeDTO -> ids.contains(feEdgeDTO.getSrcNodeId()) && ids.contains(feEdgeDTO.getDestNodeId())).map(feEdgeDTO -> {
            Edge edge = new Edge();

            edge.setSrcNodeId(feEdgeDTO.getSrcNodeId());
            edge.setDestNodeId(feEdgeDTO.getDestNodeId());

            edge.setSrcNodeSlotIndex(feEdgeDTO.getSrcNodeSlotIndex());
            edge.setDestNodeSlotIndex(feEdgeDTO.getDestNodeSlotIndex());

            return edge;
        }).collect(Collectors.toList());
    }
}
